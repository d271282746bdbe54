package com.velbelix.swing.control.action;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

public class ActionOpenFile extends JLFAbstractAction {

	public ActionOpenFile() {
		super();
		this.putValue("Name", "Open File...");
		this.putValue("SmallIcon", getIcon("openFile.png"));
		this.putValue("LargeIcon", getIcon("openFile.png"));
		this.putValue("ShortDescription", "Open File...");
		this.putValue("LongDescription", "Opens a existing file and loads its content");
		// Uppercase 'O' doubles as the key code VK_O, giving Ctrl+O; a lowercase letter would map
		// to another key.
		this.putValue("AcceleratorKey", KeyStroke.getKeyStroke('O', ActionEvent.CTRL_MASK));
		this.putValue("MnemonicKey", new Integer('O'));
		this.putValue("ActionCommandKey", "openFile-command");
	}

}
