/*
 * Receives one feature of a Cucumber JSON report from Jackson and offers it as a parse event
 * carrying its name, description and scenarios.
 */
package com.rendator.tools.trit.parser.module.cucumber.model;

import com.rendator.tools.trit.parser.xml.model.ParseEvent;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * One feature of a Cucumber JSON report, read by Jackson.
 */
public class Feature implements ParseEvent {
    @JsonProperty("name")
    private String name;

    @JsonProperty("description")
    private String description;

    /**
     * Starts as an empty list, so a feature whose JSON has no elements key yields no scenarios
     * instead of null.
     */
    @JsonProperty("elements")
    private List<Scenario> scenarios = new ArrayList<>();

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public List<Scenario> getScenarios() {
        return scenarios;
    }
}
