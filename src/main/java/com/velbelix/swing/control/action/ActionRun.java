/*
 * Defines the Run action, whose constructor sets its label, run.gif icons, descriptions, mnemonic
 * R and the command string run-command, with no accelerator.
 */
package com.velbelix.swing.control.action;

import javax.swing.Action;

/**
 * Combined Action for Run/Suspend
 * @see com.velbelix.swing.control.action.ActionStart
 * @see com.velbelix.swing.control.action.ActionStop
 *
 */
public class ActionRun extends JLFAbstractAction {

	public ActionRun() {
		super();
		this.putValue(Action.NAME, "Run");
		// run.gif is the same image the Start action loads, so both show one icon.
		this.putValue(Action.SMALL_ICON, getIcon("run.gif"));
		this.putValue(LARGE_ICON, getIcon("run.gif"));
		this.putValue(Action.SHORT_DESCRIPTION, "Run");
		this.putValue(Action.LONG_DESCRIPTION, "Run");
		this.putValue(Action.MNEMONIC_KEY, new Integer('R'));
		this.putValue(Action.ACTION_COMMAND_KEY, "run-command");
	}
}
