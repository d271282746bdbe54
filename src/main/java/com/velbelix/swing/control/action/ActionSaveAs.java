/*
 * Defines the Save As action; the no-argument constructor sets fixed texts with no accelerator,
 * while the second takes texts from the caller and adds a Ctrl accelerator.
 */
package com.velbelix.swing.control.action;

import javax.swing.Action;
import javax.swing.Icon;

public class ActionSaveAs extends JLFAbstractAction {

	public ActionSaveAs() {
		Icon icon = getIcon("saveAs.png");
		this.putValue(Action.NAME, "Save As");
		this.putValue(Action.SMALL_ICON, icon);
		this.putValue(LARGE_ICON, icon);
		this.putValue(Action.SHORT_DESCRIPTION, "Save As...");
		this.putValue(Action.LONG_DESCRIPTION, "Save to a new file");
		this.putValue(Action.MNEMONIC_KEY, new Integer('A'));
		this.putValue(Action.ACTION_COMMAND_KEY, "saveAs-command");
	}

	public ActionSaveAs(String name, String shortDescr, String longDescr, char mnemonic) {
		// The command string stays saveAs-command for both constructors, so listeners need not
		// depend on the caller's name.
		super(name, shortDescr, longDescr, mnemonic, "saveAs-command");
		Icon icon = getIcon("saveAs.png");
		this.putValue(Action.SMALL_ICON, icon);
		this.putValue(LARGE_ICON, icon);
	}

}
