package com.rendator.tools.trit.parser.module.cucumber.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.MissingNode;

import java.util.ArrayList;
import java.util.List;

/**
 * One step of a scenario of a Cucumber JSON report.
 */
public class Step {
    @JsonProperty("keyword")
    private String keyword;

    @JsonProperty("name")
    private String name;

    /**
     * MissingNode makes path("arguments") iterate over nothing when the report has no "match", so
     * getArguments needs no null check.
     */
    @JsonProperty("match")
    private JsonNode match = MissingNode.getInstance();

    /**
     * No default: null when the step has no data table.
     */
    @JsonProperty("rows")
    private List<Row> rows;

    /**
     * Null when the report gives no result.
     */
    @JsonProperty("result")
    private Result result;

    /**
     * The keyword with the step's text, such as "Given I log in".
     */
    public String getFullName() {
        // No space is added; the report's keyword carries it, as in "Given " + "a user".
        return keyword + name;
    }

    /**
     * The matched arguments' values joined with " and ", or null when the step has none.
     */
    public String getArguments() {
        List<String> values = new ArrayList<>();
        for (JsonNode argument : match.path("arguments")) {
            // Values are kept verbatim, quotes included. Vals "a" and "b" give "a and b"; a single
            // "3" gives "3".
            values.add(argument.path("val").asText());
        }
        return values.isEmpty() ? null : String.join(" and ", values);
    }

    public List<Row> getRows() {
        return rows;
    }

    public Result getResult() {
        return result;
    }

    /**
     * How a step ended.
     */
    public static class Result {
        @JsonProperty("status")
        private String status;

        /**
         * In nanoseconds, as the report gives it.
         */
        @JsonProperty("duration")
        private Long duration;

        @JsonProperty("error_message")
        private String errorMessage;

        public String getStatus() {
            return status;
        }

        /**
         * The duration in seconds, 0 when the report gives none.
         */
        public float getDuration() {
            // Nanoseconds to seconds: 1_500_000_000 gives 1.5.
            return duration == null ? 0 : duration / 1e9f;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }

    /**
     * A row of a step's data table.
     */
    public static class Row {
        @JsonProperty("cells")
        private List<String> cells;

        public List<String> getCells() {
            return cells;
        }
    }
}
