/*
 * Holds one TestRail section as immutable values fixed by the constructor; callers read its id,
 * its name and its parent id to rebuild the nesting of sections.
 */
package com.rendator.tools.trit.api.model;

/**
 * A TestRail section; a null parent id marks a top-level section.
 */
public class Section {
    private final Long id;
    private final Long suiteId;
    private final String name;
    private final Long parentId;

    public Section(Long id, Long suiteId, String name, Long parentId) {
        this.id = id;
        this.suiteId = suiteId;
        this.name = name;
        this.parentId = parentId;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Long getParentId() {
        return parentId;
    }
}
