package com.rendator.tools.trit.parser.module.junit.model;

import com.rendator.tools.trit.parser.xml.model.ParseEvent;

/**
 * An event that tells that a section (test suite) started; queued once its name is known.
 */
public class SectionStart implements ParseEvent {
    /**
     * Null until setName is called. Nested suites queue one event each, outer first.
     */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }
}
