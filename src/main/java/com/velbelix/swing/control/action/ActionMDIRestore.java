/*
 * Preconfigured "Restore Document" action with mdiRestore.gif in both icon slots, mnemonic R and
 * command key "restoreDoc-command"; with no accelerator, a toolbar binds no keystroke for it.
 */
package com.velbelix.swing.control.action;

import javax.swing.Action;

public class ActionMDIRestore extends JLFAbstractAction {
	
	/**
	 * Constructor.
	 */
	public ActionMDIRestore() {
		putValue(Action.NAME, "Restore Document");
		putValue(Action.SMALL_ICON, getIcon("mdiRestore.gif"));
		putValue(LARGE_ICON, getIcon("mdiRestore.gif"));
		putValue(Action.SHORT_DESCRIPTION, "Restore Document");
		putValue(Action.LONG_DESCRIPTION, "Restore Document");
		putValue(Action.MNEMONIC_KEY, new Integer('R'));
		putValue(Action.ACTION_COMMAND_KEY, "restoreDoc-command");
	}
}
