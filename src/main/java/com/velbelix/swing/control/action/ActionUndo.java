package com.velbelix.swing.control.action;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

public class ActionUndo extends JLFAbstractAction {

	public ActionUndo() {
		super();
		this.putValue("Name", "Undo");
		this.putValue("SmallIcon", getIcon("undo.gif"));
		this.putValue("LargeIcon", getIcon("undo.gif"));
		this.putValue("ShortDescription", "Undo");
		this.putValue("LongDescription", "Undo");
		// Ctrl+Z here and Ctrl+Y in ActionRedo; 'Z' widens to the key code VK_Z.
		this.putValue("AcceleratorKey", KeyStroke.getKeyStroke('Z', ActionEvent.CTRL_MASK));
		this.putValue("MnemonicKey", new Integer('U'));
		this.putValue("ActionCommandKey", "undo-command");
	}

}
