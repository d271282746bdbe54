package com.velbelix.swing.control.action;

import javax.swing.Icon;

public class ActionSaveAll extends JLFAbstractAction {

	/**
	 * No explicit super(); the implicit no-arg constructor runs, and no accelerator is set.
	 */
	public ActionSaveAll() {
		Icon icon = getIcon("saveAll.png");
		this.putValue("Name", "Save All...");
		this.putValue("SmallIcon", icon);
		this.putValue("LargeIcon", icon);
		this.putValue("ShortDescription", "Save All...");
		this.putValue("LongDescription", "Save all items to a file");
		this.putValue("MnemonicKey", new Integer('A'));
		this.putValue("ActionCommandKey", "saveAll-command");
	}

	public ActionSaveAll(String name, String shortDescr, String longDescr, char mnemonic) {
		// Unlike the default constructor, this one also binds Ctrl+mnemonic as accelerator.
		super(name, shortDescr, longDescr, mnemonic, "saveAll-command");
		Icon icon = getIcon("saveAll.png");
		this.putValue("SmallIcon", icon);
		this.putValue("LargeIcon", icon);
	}

}
