/*
 * Preconfigured "Close Document" action, one of three document actions with ActionMDIIconify and
 * ActionMDIRestore, each with its own icon and command key, here "closeDoc-command"; none of the
 * three sets an accelerator.
 */
package com.velbelix.swing.control.action;

import javax.swing.Action;

public class ActionMDIClose extends JLFAbstractAction {
	
	/**
	 * Constructor.
	 */
	public ActionMDIClose() {
		putValue(Action.NAME, "Close Document");
		putValue(Action.SMALL_ICON, getIcon("mdiClose.gif"));
		putValue(LARGE_ICON, getIcon("mdiClose.gif"));
		putValue(Action.SHORT_DESCRIPTION, "Close Document");
		putValue(Action.LONG_DESCRIPTION, "Close Document");
		putValue(Action.MNEMONIC_KEY, new Integer('C'));
		putValue(Action.ACTION_COMMAND_KEY, "closeDoc-command");
	}
}
