/*
 * Empty ParseEvent marker; instanceof-style type checks are its only use.
 */
package com.rendator.tools.trit.parser.module.ranorex.model;

import com.rendator.tools.trit.parser.xml.model.ParseEvent;

public class IterationContainerActivity implements ParseEvent {
}
