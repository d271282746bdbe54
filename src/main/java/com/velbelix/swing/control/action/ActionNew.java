package com.velbelix.swing.control.action;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

public class ActionNew extends JLFAbstractAction {

	public ActionNew() {
		super();
		this.putValue("Name", "New...");
		this.putValue("SmallIcon", getIcon("new.png"));
		this.putValue("LargeIcon", getIcon("new.png"));
		this.putValue("ShortDescription", "New...");
		this.putValue("LongDescription", "New...");
		// The char 'N' widens to the key code VK_N here, so the shortcut is Ctrl+N.
		this.putValue("AcceleratorKey", KeyStroke.getKeyStroke('N', ActionEvent.CTRL_MASK));
		this.putValue("MnemonicKey", new Integer('N'));
		this.putValue("ActionCommandKey", "new-command");
	}

}
