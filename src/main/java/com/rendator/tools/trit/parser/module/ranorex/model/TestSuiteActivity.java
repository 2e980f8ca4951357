/*
 * Records one Ranorex test suite as an immutable parse event with its name, duration, result and
 * enclosing smart folder; only the name has a getter, and it names the TestRail suite that
 * sections, cases and the run are filed under.
 */
package com.rendator.tools.trit.parser.module.ranorex.model;

import com.rendator.tools.trit.parser.module.ranorex.model.type.ResultType;
import com.rendator.tools.trit.parser.xml.model.ParseEvent;

/**
 * A test suite; its name names the TestRail suite the results go to.
 */
public class TestSuiteActivity implements ParseEvent {
    private final String name;
    private final String durationms;
    private final ResultType result;
    private final SmartFolderActivity parentFolder;

    public TestSuiteActivity(String name, String durationms, ResultType result, SmartFolderActivity parentFolder) {
        this.name = name;
        this.durationms = durationms;
        this.result = result;
        this.parentFolder = parentFolder;
    }

    public String getName() {
        return name;
    }
}
