/*
 * Defines the Stop action, whose constructor sets its label, icons, descriptions, mnemonic S and
 * the command string stop-command, with no accelerator.
 */
package com.velbelix.swing.control.action;

import javax.swing.Action;

/**
 * Action for stopping/suspending a process or thread
 *
 */
public class ActionStop extends JLFAbstractAction {

	public ActionStop() {
		super();
		this.putValue(Action.NAME, "Stop");
		// The small and large icons load from two different files, stop.gif and stop.png, and
		// either may be null if not found.
		this.putValue(Action.SMALL_ICON, getIcon("stop.gif"));
		this.putValue(LARGE_ICON, getIcon("stop.png"));
		this.putValue(Action.SHORT_DESCRIPTION, "Stop");
		this.putValue(Action.LONG_DESCRIPTION, "Stop");
		this.putValue(Action.MNEMONIC_KEY, new Integer('S'));
		this.putValue(Action.ACTION_COMMAND_KEY, "stop-command");
	}
}
