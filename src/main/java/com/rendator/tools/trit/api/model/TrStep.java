package com.rendator.tools.trit.api.model;

import com.rendator.tools.trit.api.model.type.CaseStatus;

/**
 * One step of a case, serialized by Jackson into the case's custom_steps_separated field.
 */
public class TrStep {
    private final String content;
    private final String expected;
    private final CaseStatus status;

    /**
     * The argument order is content, expected, status, unlike StepResult's content, status,
     * expected. Swapping the two strings still compiles.
     */
    public TrStep(String content, String expected, CaseStatus status) {
        this.content = content;
        this.expected = expected;
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public String getExpected() {
        return expected;
    }

    public CaseStatus getStatus() {
        return status;
    }
}
