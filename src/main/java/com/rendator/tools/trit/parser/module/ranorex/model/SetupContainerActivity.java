/*
 * Empty ParseEvent marker; callers can only distinguish it by class.
 */
package com.rendator.tools.trit.parser.module.ranorex.model;

import com.rendator.tools.trit.parser.xml.model.ParseEvent;

public class SetupContainerActivity implements ParseEvent {
}
