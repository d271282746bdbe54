/*
 * Preconfigured "Move Up" action with up.gif in both icon slots, mnemonic U and command key
 * "moveUp-command"; like the other Move actions it sets no accelerator.
 */
package com.velbelix.swing.control.action;

import javax.swing.Action;

public class ActionMoveUp extends JLFAbstractAction {

	/**
	 * Constructor.
	 */
	public ActionMoveUp() {
		putValue(Action.NAME, "Move Up");
		putValue(Action.SMALL_ICON, getIcon("up.gif"));
		putValue(LARGE_ICON, getIcon("up.gif"));
		putValue(Action.SHORT_DESCRIPTION, "Move Up");
		putValue(Action.LONG_DESCRIPTION, "Move Up");
		putValue(Action.MNEMONIC_KEY, new Integer('U'));
		putValue(Action.ACTION_COMMAND_KEY, "moveUp-command");
	}
}
