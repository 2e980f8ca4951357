/*
 * Maps each result status to a numeric id and a display title, with lookups in both directions
 * that throw IllegalArgumentException on unknown input.
 */
package com.rendator.tools.trit.parser.module.ranorex.model.type;

import java.util.Arrays;

/**
 * Declares possible result types.
 */
public enum ResultType {
    SUCCESS(1L, "Success"),
    FAILED(5L, "Failed"),
    IGNORED(-1L, "Ignored"),
    PENDING(2L, "Pending"),
    ACTIVE(3L, "Active");

    private final Long id;
    private final String name;

    ResultType(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getValue() {
        return id;
    }

    public String getTitle() {
        return name;
    }

    /**
     * Linear search using Long.equals, so 5L gives FAILED while null matches nothing and throws.
     */
    public static ResultType fromLong(Long value) {
        return Arrays.stream(values())
                .filter(x -> x.getValue().equals(value))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Wrong status value:" + value));
    }

    /**
     * Case-insensitive title match, so "failed" gives FAILED; null matches nothing and throws.
     */
    public static ResultType fromString(String value) {
        return Arrays.stream(values())
                .filter(x -> x.getTitle().equalsIgnoreCase(value))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Wrong status value:" + value));
    }
}
