package com.rendator.tools.trit.parser.xml.model;

/**
 * Each class that implements this class can be parsed in parser container (list)
 */
public interface ParseEvent {
}
