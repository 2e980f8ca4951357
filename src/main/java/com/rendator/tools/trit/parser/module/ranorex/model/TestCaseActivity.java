package com.rendator.tools.trit.parser.module.ranorex.model;

import com.rendator.tools.trit.parser.module.ranorex.model.type.ResultType;
import com.rendator.tools.trit.parser.xml.model.ParseEvent;

/**
 * A test case with its result, its duration and the smart folder it belongs to (null if none).
 */
public class TestCaseActivity implements ParseEvent {
    private final String name;
    private final String durationms;
    private final ResultType result;
    /**
     * Null when the case sits directly in the suite, like "Open shop" in the Ranorex test.
     */
    private final SmartFolderActivity parentFolder;

    public TestCaseActivity(String name, String durationms, ResultType result, SmartFolderActivity parentFolder) {
        this.name = name;
        this.durationms = durationms;
        this.result = result;
        this.parentFolder = parentFolder;
    }

    public String getName() {
        return name;
    }

    public ResultType getResult() {
        return result;
    }

    public SmartFolderActivity getParentFolder() {
        return parentFolder;
    }

    /**
     * The durationms attribute in milliseconds.
     */
    public double getDuration() {
        // "2000" gives 2000.0. Non-numeric text throws NumberFormatException and a null attribute
        // throws NullPointerException.
        return Double.parseDouble(durationms);
    }
}
