/*
 * Preconfigured "Move Left" action with left.gif in both icon slots, mnemonic L and command key
 * "moveLeft-command"; like the other Move actions it sets no accelerator.
 */
package com.velbelix.swing.control.action;

import javax.swing.Action;

public class ActionMoveLeft extends JLFAbstractAction {

	/**
	 * Constructor.
	 */
	public ActionMoveLeft() {
		putValue(Action.NAME, "Move Left");
		putValue(Action.SMALL_ICON, getIcon("left.gif"));
		putValue(LARGE_ICON, getIcon("left.gif"));
		putValue(Action.SHORT_DESCRIPTION, "Move Left");
		putValue(Action.LONG_DESCRIPTION, "Move Left");
		putValue(Action.MNEMONIC_KEY, new Integer('L'));
		putValue(Action.ACTION_COMMAND_KEY, "moveLeft-command");
	}
}
