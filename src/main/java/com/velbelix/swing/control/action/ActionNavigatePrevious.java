/*
 * Defines the Previous navigation action, whose constructor fills in its label, icons,
 * descriptions, mnemonic and the command string previous-command.
 */
package com.velbelix.swing.control.action;

import javax.swing.Action;

public class ActionNavigatePrevious extends JLFAbstractAction {

	public ActionNavigatePrevious() {
		super();
		this.putValue(Action.NAME, "Previous");
		// getIcon looks for previous.gif next to this class and returns null if it is missing, so
		// both icon keys can end up null.
		this.putValue(Action.SMALL_ICON, getIcon("previous.gif"));
		this.putValue(LARGE_ICON, getIcon("previous.gif"));
		this.putValue(Action.SHORT_DESCRIPTION, "Previous");
		this.putValue(Action.LONG_DESCRIPTION, "Navigate to previous row");
		this.putValue(Action.MNEMONIC_KEY, new Integer('P'));
		this.putValue(Action.ACTION_COMMAND_KEY, "previous-command");
	}

}
