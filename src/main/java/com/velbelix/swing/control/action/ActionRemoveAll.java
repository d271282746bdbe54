/*
 * Defines the Remove All action, whose constructor sets its label, icons, descriptions, mnemonic A
 * and the command string removeAll-command, with no accelerator.
 */
package com.velbelix.swing.control.action;

import javax.swing.Action;

public class ActionRemoveAll extends JLFAbstractAction {

	public ActionRemoveAll() {
		super();
		this.putValue(Action.NAME, "Remove All");
		this.putValue(Action.SMALL_ICON, getIcon("removeAll.gif"));
		this.putValue(LARGE_ICON, getIcon("removeAll.gif"));
		this.putValue(Action.SHORT_DESCRIPTION, "Remove All");
		this.putValue(Action.LONG_DESCRIPTION, "Removes all entries");
		this.putValue(Action.MNEMONIC_KEY, new Integer('A'));
		// Listeners added through addActionListener receive events carrying this command string.
		this.putValue(Action.ACTION_COMMAND_KEY, "removeAll-command");
	}

}
