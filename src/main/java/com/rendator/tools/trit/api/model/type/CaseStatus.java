package com.rendator.tools.trit.api.model.type;

/**
 * Enum represents a status of Test Case.
 */


public enum CaseStatus {
    /**
     * Negative id marks the one status that uploads skip; ids are unique, so fromLong finds at
     * most one match.
     */
    SKIPPED(-1, "skipped"),

    PASSED(1, "passed"),

    UNDEFINED(2, "undefined"),

    UNTESTED(3, "untested"),

    PENDING(4, "pending"),

    FAILED(5, "failed");

    private final int id;

    private final String title;

    CaseStatus(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getValue() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Create a Case Status object from a {@code long}
     * @param value {@code long} value
     * @return Case Status
     */
    public static CaseStatus fromLong(Long value) {
        // A null value throws NullPointerException on unboxing; an unknown id such as 0 throws
        // IllegalArgumentException.
        for (CaseStatus status : values()) {
            if (status.getValue() == value.longValue()) {
                return status;
            }
        }
        throw new IllegalArgumentException("Wrong status value:" + value);
    }

    /**
     * Create a Case Status object from a {@code String}
     * @param value {@code String} value
     * @return Case Status
     */
    public static CaseStatus fromString(String value) {
        for (CaseStatus status : values()) {
            // Match is case-insensitive, so "PASSED" and "passed" both map to PASSED; null matches
            // nothing and throws.
            if (status.getTitle().equalsIgnoreCase(value)) {
                return status;
            }
        }
        throw new IllegalArgumentException("Wrong status value:" + value);
    }
}
