/*
 * Mutable holder for one JUnit test case, filled field by field while the case is open and then
 * queued as a single parse event.
 */
package com.rendator.tools.trit.parser.module.junit.model;

import com.rendator.tools.trit.api.model.type.CaseStatus;
import com.rendator.tools.trit.parser.xml.model.ParseEvent;

/**
 * Provides test case details.
 */
public class TestCaseElement implements ParseEvent {
    private String name;
    /**
     * Null until a failedSince or skipped element sets it.
     */
    private CaseStatus status;
    /**
     * Stays null when no numeric duration is read.
     */
    private Float elapsed;

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public CaseStatus getStatus() {
        return status;
    }

    public void setStatus(final CaseStatus status) {
        this.status = status;
    }

    public Float getElapsed() {
        return elapsed;
    }

    public void setElapsed(final Float elapsed) {
        this.elapsed = elapsed;
    }

}
