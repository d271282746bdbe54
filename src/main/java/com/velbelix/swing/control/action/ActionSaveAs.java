package com.velbelix.swing.control.action;

import javax.swing.Icon;

public class ActionSaveAs extends JLFAbstractAction {

	public ActionSaveAs() {
		Icon icon = getIcon("saveAs.png");
		// Name has no ellipsis while ShortDescription does; menus show Name.
		this.putValue("Name", "Save As");
		this.putValue("SmallIcon", icon);
		this.putValue("LargeIcon", icon);
		this.putValue("ShortDescription", "Save As...");
		this.putValue("LongDescription", "Save to a new file");
		this.putValue("MnemonicKey", new Integer('A'));
		this.putValue("ActionCommandKey", "saveAs-command");
	}

	public ActionSaveAs(String name, String shortDescr, String longDescr, char mnemonic) {
		// Adds Ctrl+mnemonic as accelerator, which the default constructor leaves unset.
		super(name, shortDescr, longDescr, mnemonic, "saveAs-command");
		Icon icon = getIcon("saveAs.png");
		this.putValue("SmallIcon", icon);
		this.putValue("LargeIcon", icon);
	}

}
