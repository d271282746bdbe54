/*
 * Defines the Remove action, whose constructor sets its label, delete.gif icons, descriptions,
 * mnemonic R and the command string remove-command, with no accelerator.
 */
package com.velbelix.swing.control.action;

import javax.swing.Action;

public class ActionRemove extends JLFAbstractAction {

	public ActionRemove() {
		super();
		this.putValue(Action.NAME, "Remove");
		// The same delete.gif image is also used by the Remove Row action.
		this.putValue(Action.SMALL_ICON, getIcon("delete.gif"));
		this.putValue(LARGE_ICON, getIcon("delete.gif"));
		this.putValue(Action.SHORT_DESCRIPTION, "Remove");
		this.putValue(Action.LONG_DESCRIPTION, "Remove");
		this.putValue(Action.MNEMONIC_KEY, new Integer('R'));
		this.putValue(Action.ACTION_COMMAND_KEY, "remove-command");
	}

}
