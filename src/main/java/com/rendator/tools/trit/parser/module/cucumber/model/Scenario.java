package com.rendator.tools.trit.parser.module.cucumber.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * One scenario (an element of a feature) of a Cucumber JSON report.
 */
public class Scenario {
    /**
     * The report has no TestRail ids: cases get the template "Test Case (Steps)", which holds
     * custom_steps_separated, and the type and priority that the Ranorex path gives its cases.
     */
    private static final Long TEMPLATE_ID = 2L;
    /**
     * Every Cucumber case gets these same ids, whatever the report says. Changing them changes all
     * uploaded Cucumber cases.
     */
    private static final Long TYPE_ID = 3L;
    private static final Long PRIORITY_ID = 2L;

    @JsonProperty("name")
    private String name;

    /**
     * Stays empty when the report has no "steps" key.
     */
    @JsonProperty("steps")
    private List<Step> steps = new ArrayList<>();

    public String getName() {
        return name;
    }

    public List<Step> getSteps() {
        return steps;
    }

    public Long getTemplateId() {
        return TEMPLATE_ID;
    }

    public Long getTypeId() {
        return TYPE_ID;
    }

    public Long getPriorityId() {
        return PRIORITY_ID;
    }
}
