package com.velbelix.swing.control.action;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

public class ActionRedo extends JLFAbstractAction {

	public ActionRedo() {
		super();
		this.putValue("Name", "Redo");
		this.putValue("SmallIcon", getIcon("redo.gif"));
		this.putValue("LargeIcon", getIcon("redo.gif"));
		this.putValue("ShortDescription", "Redo");
		this.putValue("LongDescription", "Redo");
		// Redo is bound to Ctrl+Y, keeping it apart from Undo's Ctrl+Z.
		this.putValue("AcceleratorKey", KeyStroke.getKeyStroke('Y', ActionEvent.CTRL_MASK));
		this.putValue("MnemonicKey", new Integer('R'));
		this.putValue("ActionCommandKey", "redo-command");
	}

}
