/*
 * Defines the Remove Row action, whose constructor sets its label, delete.gif icons, descriptions,
 * mnemonic R and the command string removeRow-command.
 */
package com.velbelix.swing.control.action;

import javax.swing.Action;

/**
 * Removes a table row
 * 
 */
public class ActionRemoveRow extends JLFAbstractAction {

	public ActionRemoveRow() {
		super();
		this.putValue(Action.NAME, "Remove Row");
		this.putValue(Action.SMALL_ICON, getIcon("delete.gif"));
		this.putValue(LARGE_ICON, getIcon("delete.gif"));
		this.putValue(Action.SHORT_DESCRIPTION, "Remove Row");
		this.putValue(Action.LONG_DESCRIPTION, "Removes the selected row");
		this.putValue(Action.MNEMONIC_KEY, new Integer('R'));
		// Listeners can tell this action from Remove, which shares its icon and mnemonic, by this
		// command string.
		this.putValue(Action.ACTION_COMMAND_KEY, "removeRow-command");
	}

}
