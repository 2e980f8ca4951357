/*
 * Stateless ParseEvent marker that holds no fields, only its type.
 */
package com.rendator.tools.trit.parser.module.ranorex.model;

import com.rendator.tools.trit.parser.xml.model.ParseEvent;

public class TeardownContainerActivity implements ParseEvent {
}
