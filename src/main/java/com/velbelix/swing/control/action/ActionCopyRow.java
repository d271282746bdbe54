/*
 * Preconfigured "Copy Row" action with copyRow.gif in both icon slots and command key
 * "copyRow-command"; no accelerator is set.
 */
package com.velbelix.swing.control.action;

import javax.swing.Action;

public class ActionCopyRow extends JLFAbstractAction {

	/**
	 * Constructor.
	 */
	public ActionCopyRow() {
		putValue(Action.NAME, "Copy Row");
		putValue(Action.SMALL_ICON, getIcon("copyRow.gif"));
		putValue(LARGE_ICON, getIcon("copyRow.gif"));
		putValue(Action.SHORT_DESCRIPTION, "Copy Row");
		putValue(Action.LONG_DESCRIPTION, "Copy the slected row");
		// new Integer('+') stores the character code 43 as the mnemonic.
		putValue(Action.MNEMONIC_KEY, new Integer('+'));
		putValue(Action.ACTION_COMMAND_KEY, "copyRow-command");
	}
}
