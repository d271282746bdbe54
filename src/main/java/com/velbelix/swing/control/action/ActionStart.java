/*
 * Defines the Start action, whose constructor sets its label, run.gif icons, descriptions,
 * mnemonic S and the command string start-command.
 */
package com.velbelix.swing.control.action;

import javax.swing.Action;

/**
 * Action for starting (running/resuming)
 *
 */
public class ActionStart extends JLFAbstractAction {

	public ActionStart() {
		super();
		this.putValue(Action.NAME, "Start");
		this.putValue(Action.SMALL_ICON, getIcon("run.gif"));
		this.putValue(LARGE_ICON, getIcon("run.gif"));
		this.putValue(Action.SHORT_DESCRIPTION, "Start");
		this.putValue(Action.LONG_DESCRIPTION, "Start");
		this.putValue(Action.MNEMONIC_KEY, new Integer('S'));
		// Listeners can tell this action from Run by its command string.
		this.putValue(Action.ACTION_COMMAND_KEY, "start-command");
	}
}
