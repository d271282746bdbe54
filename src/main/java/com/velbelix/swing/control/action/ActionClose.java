/*
 * Preconfigured "Close" action with mnemonic C, command key "close-command" and no accelerator.
 */
package com.velbelix.swing.control.action;

import javax.swing.Action;

public class ActionClose extends JLFAbstractAction {

	/**
	 * Constructor.
	 */
	public ActionClose()
	{
		putValue(Action.NAME, "Close");
		// Both icon slots get the same transparent16.gif image, as in ActionExit and ActionEmpty.
		putValue(Action.SMALL_ICON, getIcon("transparent16.gif"));
		putValue(LARGE_ICON, getIcon("transparent16.gif"));
		putValue(Action.SHORT_DESCRIPTION, "Close");
		putValue(Action.LONG_DESCRIPTION, "Close");
		putValue(Action.MNEMONIC_KEY, new Integer('C'));
		putValue(Action.ACTION_COMMAND_KEY, "close-command");
	}
}
