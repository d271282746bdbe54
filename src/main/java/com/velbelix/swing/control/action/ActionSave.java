package com.velbelix.swing.control.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class ActionSave extends JLFAbstractAction {

	public ActionSave() {
		super();
		// Loaded once and shared by both icon keys.
		Icon icon = getIcon("save.png");

		this.putValue("Name", "Save...");
		this.putValue("SmallIcon", icon);
		this.putValue("LargeIcon", icon);
		this.putValue("ShortDescription", "Save...");
		this.putValue("LongDescription", "Save item to a file");
		this.putValue("AcceleratorKey", KeyStroke.getKeyStroke('S', ActionEvent.CTRL_MASK));
		this.putValue("MnemonicKey", new Integer('S'));
		this.putValue("ActionCommandKey", "save-command");
	}

	public ActionSave(String name, String shortDescr, String longDescr, char mnemonic) {
		// This variant also binds Ctrl+mnemonic as accelerator, so the mnemonic must be an
		// uppercase letter or digit.
		super(name, shortDescr, longDescr, mnemonic, "save-command");
		Icon icon = getIcon("save.png");
		this.putValue("SmallIcon", icon);
		this.putValue("LargeIcon", icon);
	}

}
