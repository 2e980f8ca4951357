/*
 * Stateless ParseEvent with a shared INSTANCE, so callers need not allocate new ones.
 */
package com.rendator.tools.trit.parser.xml.model;

public final class DocumentParsed implements ParseEvent {

    public static final DocumentParsed INSTANCE = new DocumentParsed();
}
