package com.velbelix.swing.control.action;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

public class ActionPaste extends JLFAbstractAction {

	public ActionPaste() {
		super();
		this.putValue("Name", "Paste");
		this.putValue("SmallIcon", getIcon("paste.gif"));
		this.putValue("LargeIcon", getIcon("paste.gif"));
		this.putValue("ShortDescription", "Paste");
		this.putValue("LongDescription", "Paste");
		this.putValue("AcceleratorKey", KeyStroke.getKeyStroke('V', ActionEvent.CTRL_MASK));
		// The mnemonic is P while the accelerator is Ctrl+V; the two keys are set independently.
		this.putValue("MnemonicKey", new Integer('P'));
		this.putValue("ActionCommandKey", "paste-command");
	}

}
