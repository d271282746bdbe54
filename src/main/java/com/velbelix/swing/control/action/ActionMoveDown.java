/*
 * Preconfigured "Move Down" action with down.gif in both icon slots, mnemonic D and command key
 * "moveDown-command"; like the other Move actions it sets no accelerator.
 */
package com.velbelix.swing.control.action;

import javax.swing.Action;

public class ActionMoveDown extends JLFAbstractAction {

	/**
	 * Constructor.
	 */
	public ActionMoveDown() {
		putValue(Action.NAME, "Move Down");
		putValue(Action.SMALL_ICON, getIcon("down.gif"));
		putValue(LARGE_ICON, getIcon("down.gif"));
		putValue(Action.SHORT_DESCRIPTION, "Move Down");
		putValue(Action.LONG_DESCRIPTION, "Move Down");
		putValue(Action.MNEMONIC_KEY, new Integer('D'));
		putValue(Action.ACTION_COMMAND_KEY, "moveDown-command");
	}
}
