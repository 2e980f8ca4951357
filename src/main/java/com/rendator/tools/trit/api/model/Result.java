package com.rendator.tools.trit.api.model;

import com.rendator.tools.trit.api.model.type.CaseStatus;

import java.util.List;

/**
 * The result of one case in a test run; elapsed is in seconds and may be null.
 */
public class Result {
    private final Long id;
    private final CaseStatus status;
    private final String comment;
    private final Float elapsed;
    private final List<StepResult> stepResults;

    /**
     * The first argument is the case id, which getId returns. No result id is kept.
     */
    public Result(Long caseId, CaseStatus status, String comment, Float elapsed, List<StepResult> stepResults) {
        this.id = caseId;
        this.status = status;
        this.comment = comment;
        this.elapsed = elapsed;
        this.stepResults = stepResults;
    }

    public Long getId() {
        return id;
    }

    public CaseStatus getStatus() {
        return status;
    }

    public String getComment() {
        return comment;
    }

    public List<StepResult> getStepResults() {
        return stepResults;
    }

    /**
     * TestRail's timespan, such as "45s" or "1m 5s", rounded to whole seconds; null when there is
     * no elapsed time or it rounds to zero.
     */
    public String getElapsedTimeString() {
        // Math.round rounds half up: 1.25 gives 1 ("1s"), 0.4 gives 0 (null), 65 gives "1m 5s".
        long seconds = elapsed == null ? 0 : Math.round(elapsed);
        if (seconds == 0) {
            return null;
        }
        // Minutes never roll into hours, so 3700 seconds gives "61m 40s".
        return seconds < 60 ? seconds + "s" : seconds / 60 + "m " + seconds % 60 + "s";
    }

    /**
     * The result of one step of a case.
     */
    public static class StepResult {
        private final String content;
        private final CaseStatus status;
        private final String expected;

        public StepResult(String content, CaseStatus status, String expected) {
            this.content = content;
            this.status = status;
            this.expected = expected;
        }

        public String getContent() {
            return content;
        }

        public CaseStatus getStatus() {
            return status;
        }

        public String getExpected() {
            return expected;
        }
    }
}
