package com.velbelix.swing.control.action;

import javax.swing.Action;

public class ActionMDIIconify extends JLFAbstractAction {
	
	/**
	 * Constructor.
	 */
	public ActionMDIIconify() {
		// The mnemonic 'I' is the first letter of the name.
		putValue(Action.NAME, "Iconify Document");
		putValue(Action.SMALL_ICON, getIcon("mdiIconify.gif"));
		putValue(LARGE_ICON, getIcon("mdiIconify.gif"));
		putValue(Action.SHORT_DESCRIPTION, "Iconify Document");
		putValue(Action.LONG_DESCRIPTION, "Iconify Document");
		putValue(Action.MNEMONIC_KEY, new Integer('I'));
		putValue(Action.ACTION_COMMAND_KEY, "iconifyDoc-command");
	}
}
