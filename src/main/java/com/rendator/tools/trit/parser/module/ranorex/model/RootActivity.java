/*
 * Stateless ParseEvent marker whose type alone tells it apart from others.
 */
package com.rendator.tools.trit.parser.module.ranorex.model;

import com.rendator.tools.trit.parser.xml.model.ParseEvent;

public class RootActivity implements ParseEvent {
}
