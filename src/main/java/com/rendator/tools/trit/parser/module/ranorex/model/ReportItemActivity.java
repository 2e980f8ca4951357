/*
 * Empty ParseEvent marker type; its class is all it carries.
 */
package com.rendator.tools.trit.parser.module.ranorex.model;

import com.rendator.tools.trit.parser.xml.model.ParseEvent;

public class ReportItemActivity implements ParseEvent {
}
