package com.rendator.tools.trit.parser.module.ranorex.model;

import com.rendator.tools.trit.parser.module.ranorex.model.type.ResultType;
import com.rendator.tools.trit.parser.xml.model.ParseEvent;

/**
 * A test module inside a test case; tracked only to keep the closing tags balanced.
 */
public class TestModuleActivity implements ParseEvent {
    /**
     * The attributes are stored as read, and none has a getter.
     */
    private final String name;
    private final String durationms;
    private final ResultType result;

    public TestModuleActivity(String name, String durationms, ResultType result) {
        this.name = name;
        this.durationms = durationms;
        this.result = result;
    }
}
