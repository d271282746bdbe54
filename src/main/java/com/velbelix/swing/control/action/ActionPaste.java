/*
 * Defines the Paste action, whose constructor sets its label, icons, descriptions, a Ctrl+V
 * accelerator, mnemonic P and the command string paste-command.
 */
package com.velbelix.swing.control.action;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class ActionPaste extends JLFAbstractAction {

	public ActionPaste() {
		super();
		this.putValue(Action.NAME, "Paste");
		this.putValue(Action.SMALL_ICON, getIcon("paste.gif"));
		this.putValue(LARGE_ICON, getIcon("paste.gif"));
		this.putValue(Action.SHORT_DESCRIPTION, "Paste");
		this.putValue(Action.LONG_DESCRIPTION, "Paste");
		// The accelerator key V and the mnemonic P are set apart, so the menu mnemonic does not
		// follow the keyboard shortcut.
		this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke('V', ActionEvent.CTRL_MASK));
		this.putValue(Action.MNEMONIC_KEY, new Integer('P'));
		this.putValue(Action.ACTION_COMMAND_KEY, "paste-command");
	}

}
