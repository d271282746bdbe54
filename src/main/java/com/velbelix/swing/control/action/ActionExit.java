/*
 * Preconfigured "Exit" action with mnemonic X, command key "exit-command", no accelerator, and
 * transparent16.gif in both icon slots like ActionClose.
 */
package com.velbelix.swing.control.action;

import javax.swing.Action;

public class ActionExit extends JLFAbstractAction {

	/**
	 * Constructor.
	 */
	public ActionExit()
	{
		putValue(Action.NAME, "Exit");
		putValue(Action.SMALL_ICON, getIcon("transparent16.gif"));
		putValue(LARGE_ICON, getIcon("transparent16.gif"));
		putValue(Action.SHORT_DESCRIPTION, "Exit");
		putValue(Action.LONG_DESCRIPTION, "Exit");
		putValue(Action.MNEMONIC_KEY, new Integer('X'));
		putValue(Action.ACTION_COMMAND_KEY, "exit-command");
	}
}
