/*
 * Empty ParseEvent marker whose runtime type alone identifies it.
 */
package com.rendator.tools.trit.parser.module.ranorex.model;

import com.rendator.tools.trit.parser.xml.model.ParseEvent;

public class EntryContainerActivity implements ParseEvent {
}
