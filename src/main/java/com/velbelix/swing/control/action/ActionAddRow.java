/*
 * Preconfigured "Add Row" action sharing the add.gif icon and mnemonic A with ActionAdd, but with
 * its own command key "addRow-command" and no accelerator.
 */
package com.velbelix.swing.control.action;

import javax.swing.Action;

public class ActionAddRow extends JLFAbstractAction {

	/**
	 * Constructor.
	 */
	public ActionAddRow() {
		putValue(Action.NAME, "Add Row");
		putValue(Action.SMALL_ICON, getIcon("add.gif"));
		putValue(LARGE_ICON, getIcon("add.gif"));
		putValue(Action.SHORT_DESCRIPTION, "Add Row");
		putValue(Action.LONG_DESCRIPTION, "Add a new row");
		putValue(Action.MNEMONIC_KEY, new Integer('A'));
		putValue(Action.ACTION_COMMAND_KEY, "addRow-command");
	}
}
