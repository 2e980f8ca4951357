/*
 * Stateless ParseEvent marker; only its class distinguishes it from other events.
 */
package com.rendator.tools.trit.parser.module.ranorex.model;

import com.rendator.tools.trit.parser.xml.model.ParseEvent;

public class FolderActivity implements ParseEvent {
}
