package com.rendator.tools.trit.parser.module.junit.model;

import com.rendator.tools.trit.parser.xml.model.ParseEvent;

/**
 * An event that tells that a section (test suite) ended.
 */
public class SectionEnd implements ParseEvent {
}
