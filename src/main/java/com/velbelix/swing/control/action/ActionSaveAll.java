package com.velbelix.swing.control.action;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * Defines the Save All action; the no-argument constructor sets fixed texts with no accelerator,
 * while the second takes texts from the caller and gains a Ctrl accelerator.
 */
public class ActionSaveAll extends JLFAbstractAction {

	public ActionSaveAll() {
		// No explicit super call here, so the no-argument parent constructor runs first and no
		// ACCELERATOR_KEY is set.
		Icon icon = getIcon("saveAll.png");
		this.putValue(Action.NAME, "Save All...");
		this.putValue(Action.SMALL_ICON, icon);
		this.putValue(LARGE_ICON, icon);
		this.putValue(Action.SHORT_DESCRIPTION, "Save All...");
		this.putValue(Action.LONG_DESCRIPTION, "Save all items to a file");
		this.putValue(Action.MNEMONIC_KEY, new Integer('A'));
		this.putValue(Action.ACTION_COMMAND_KEY, "saveAll-command");
	}

	public ActionSaveAll(String name, String shortDescr, String longDescr, char mnemonic) {
		// Routes through the parent constructor, which turns the mnemonic into a Ctrl accelerator
		// too, e.g. 'A' gives Ctrl+A.
		super(name, shortDescr, longDescr, mnemonic, "saveAll-command");
		Icon icon = getIcon("saveAll.png");
		this.putValue(Action.SMALL_ICON, icon);
		this.putValue(LARGE_ICON, icon);
	}

}
