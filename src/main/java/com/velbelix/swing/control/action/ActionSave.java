/*
 * Defines the Save action with two constructors: one with fixed texts and a Ctrl+S accelerator,
 * and one that takes the texts and mnemonic from the caller.
 */
package com.velbelix.swing.control.action;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public class ActionSave extends JLFAbstractAction {

	public ActionSave() {
		super();
		// The icon is loaded once and shared by both icon keys, so it is looked up only one time.
		Icon icon = getIcon("save.png");

		this.putValue(Action.NAME, "Save...");
		this.putValue(Action.SMALL_ICON, icon);
		this.putValue(LARGE_ICON, icon);
		this.putValue(Action.SHORT_DESCRIPTION, "Save...");
		this.putValue(Action.LONG_DESCRIPTION, "Save item to a file");
		this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke('S', ActionEvent.CTRL_MASK));
		this.putValue(Action.MNEMONIC_KEY, new Integer('S'));
		this.putValue(Action.ACTION_COMMAND_KEY, "save-command");
	}

	public ActionSave(String name, String shortDescr, String longDescr, char mnemonic) {
		// The parent constructor also makes Ctrl plus the mnemonic the accelerator, but keeps the
		// command string fixed to save-command whatever the name is.
		super(name, shortDescr, longDescr, mnemonic, "save-command");
		Icon icon = getIcon("save.png");
		this.putValue(Action.SMALL_ICON, icon);
		this.putValue(LARGE_ICON, icon);
	}

}
