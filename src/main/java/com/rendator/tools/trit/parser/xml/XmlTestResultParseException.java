/*
 * Checked IOException subtype for invalid result file content, optionally wrapping an underlying
 * cause.
 */
package com.rendator.tools.trit.parser.xml;

import java.io.IOException;

public class XmlTestResultParseException extends IOException {
    public XmlTestResultParseException(String message) {
        super(message);
    }

    public XmlTestResultParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
