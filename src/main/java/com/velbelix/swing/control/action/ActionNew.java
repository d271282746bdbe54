/*
 * Defines the New action, whose constructor sets its label, icons, descriptions, a Ctrl+N
 * accelerator, mnemonic N and the command string new-command.
 */
package com.velbelix.swing.control.action;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class ActionNew extends JLFAbstractAction {

	public ActionNew() {
		super();
		this.putValue(Action.NAME, "New...");
		this.putValue(Action.SMALL_ICON, getIcon("new.png"));
		this.putValue(LARGE_ICON, getIcon("new.png"));
		this.putValue(Action.SHORT_DESCRIPTION, "New...");
		this.putValue(Action.LONG_DESCRIPTION, "New...");
		// The char 'N' widens to key code 78, which is KeyEvent.VK_N, so the letter must stay
		// uppercase to mean the N key.
		this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke('N', ActionEvent.CTRL_MASK));
		this.putValue(Action.MNEMONIC_KEY, new Integer('N'));
		this.putValue(Action.ACTION_COMMAND_KEY, "new-command");
	}

}
