/*
 * Preconfigured "Move Right" action with right.gif in both icon slots, mnemonic R and command key
 * "moveRight-command"; like the other Move actions it sets no accelerator.
 */
package com.velbelix.swing.control.action;

import javax.swing.Action;

public class ActionMoveRight extends JLFAbstractAction {

	/**
	 * Constructor.
	 */
	public ActionMoveRight() {
		putValue(Action.NAME, "Move Right");
		putValue(Action.SMALL_ICON, getIcon("right.gif"));
		putValue(LARGE_ICON, getIcon("right.gif"));
		putValue(Action.SHORT_DESCRIPTION, "Move Right");
		putValue(Action.LONG_DESCRIPTION, "Move Right");
		putValue(Action.MNEMONIC_KEY, new Integer('R'));
		putValue(Action.ACTION_COMMAND_KEY, "moveRight-command");
	}
}
