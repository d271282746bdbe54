/*
 * Defines the Redo action, whose constructor sets its label, icons, descriptions, a Ctrl+Y
 * accelerator, mnemonic R and the command string redo-command.
 */
package com.velbelix.swing.control.action;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class ActionRedo extends JLFAbstractAction {

	public ActionRedo() {
		super();
		this.putValue(Action.NAME, "Redo");
		this.putValue(Action.SMALL_ICON, getIcon("redo.gif"));
		this.putValue(LARGE_ICON, getIcon("redo.gif"));
		this.putValue(Action.SHORT_DESCRIPTION, "Redo");
		this.putValue(Action.LONG_DESCRIPTION, "Redo");
		// 'Y' widens to key code 89, which is KeyEvent.VK_Y, so Ctrl+Y triggers this action
		// wherever the accelerator is installed.
		this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke('Y', ActionEvent.CTRL_MASK));
		this.putValue(Action.MNEMONIC_KEY, new Integer('R'));
		this.putValue(Action.ACTION_COMMAND_KEY, "redo-command");
	}

}
