/*
 * Holds one TestRail test case as immutable values fixed by the constructor; its section id ties
 * the case to the section it was filed under.
 */
package com.rendator.tools.trit.api.model;

/**
 * A TestRail test case as the API returns it.
 */
public class Case {
    private final Long id;
    private final String title;
    private final Long sectionId;
    private final String refs;

    public Case(Long id, String title, Long sectionId, String refs) {
        this.id = id;
        this.title = title;
        this.sectionId = sectionId;
        this.refs = refs;
    }

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Long getSectionId() {
        return sectionId;
    }
}
