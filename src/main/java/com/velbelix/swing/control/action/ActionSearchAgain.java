/*
 * Defines the Search Again action, whose constructor sets its label, findAgain.png icons,
 * descriptions, mnemonic R and the command string searchAgain-command.
 */
package com.velbelix.swing.control.action;

import javax.swing.Action;

public class ActionSearchAgain extends JLFAbstractAction {

	public ActionSearchAgain() {
		super();
		this.putValue(Action.NAME, "Search Again...");
		// getIcon is called twice for the same file, producing two separate ImageIcon objects.
		this.putValue(Action.SMALL_ICON, getIcon("findAgain.png"));
		this.putValue(LARGE_ICON, getIcon("findAgain.png"));
		this.putValue(Action.SHORT_DESCRIPTION, "Search Again...");
		this.putValue(Action.LONG_DESCRIPTION, "Search again for the same text");
		this.putValue(Action.MNEMONIC_KEY, new Integer('R'));
		this.putValue(Action.ACTION_COMMAND_KEY, "searchAgain-command");
	}

}
