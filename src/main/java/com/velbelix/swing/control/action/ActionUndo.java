/*
 * Defines the Undo action, whose constructor sets its label, icons, descriptions, a Ctrl+Z
 * accelerator, mnemonic U and the command string undo-command.
 */
package com.velbelix.swing.control.action;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class ActionUndo extends JLFAbstractAction {

	public ActionUndo() {
		super();
		this.putValue(Action.NAME, "Undo");
		this.putValue(Action.SMALL_ICON, getIcon("undo.gif"));
		this.putValue(LARGE_ICON, getIcon("undo.gif"));
		this.putValue(Action.SHORT_DESCRIPTION, "Undo");
		this.putValue(Action.LONG_DESCRIPTION, "Undo");
		// 'Z' widens to key code 90, KeyEvent.VK_Z, so the shortcut is Ctrl+Z.
		this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke('Z', ActionEvent.CTRL_MASK));
		this.putValue(Action.MNEMONIC_KEY, new Integer('U'));
		this.putValue(Action.ACTION_COMMAND_KEY, "undo-command");
	}

}
