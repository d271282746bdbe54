/*
 * Preconfigured "Add" action with add.gif in both icon slots, command key "add-command" and no
 * accelerator.
 */
package com.velbelix.swing.control.action;

import javax.swing.Action;

public class ActionAdd extends JLFAbstractAction {

	/**
	 * Constructor.
	 */
	public ActionAdd() {
		putValue(Action.NAME, "Add");
		putValue(Action.SMALL_ICON, getIcon("add.gif"));
		putValue(LARGE_ICON, getIcon("add.gif"));
		putValue(Action.SHORT_DESCRIPTION, "Add");
		putValue(Action.LONG_DESCRIPTION, "Add");
		// new Integer('A') boxes the character code 65 as the mnemonic.
		putValue(Action.MNEMONIC_KEY, new Integer('A'));
		putValue(Action.ACTION_COMMAND_KEY, "add-command");
	}
}
