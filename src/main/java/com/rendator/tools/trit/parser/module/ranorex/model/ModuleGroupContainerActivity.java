/*
 * Stateless ParseEvent marker carrying no data, identified solely by its class.
 */
package com.rendator.tools.trit.parser.module.ranorex.model;

import com.rendator.tools.trit.parser.xml.model.ParseEvent;

public class ModuleGroupContainerActivity implements ParseEvent {
}
