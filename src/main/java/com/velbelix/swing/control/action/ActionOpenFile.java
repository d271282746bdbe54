/*
 * Defines the Open File action, whose constructor sets its label, icons, descriptions, a Ctrl+O
 * accelerator, mnemonic O and the command string openFile-command.
 */
package com.velbelix.swing.control.action;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class ActionOpenFile extends JLFAbstractAction {

	public ActionOpenFile() {
		super();
		this.putValue(Action.NAME, "Open File...");
		this.putValue(Action.SMALL_ICON, getIcon("openFile.png"));
		this.putValue(LARGE_ICON, getIcon("openFile.png"));
		this.putValue(Action.SHORT_DESCRIPTION, "Open File...");
		this.putValue(Action.LONG_DESCRIPTION, "Opens a existing file and loads its content");
		this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke('O', ActionEvent.CTRL_MASK));
		// The mnemonic is stored as the char's code, 79 for 'O', which matches KeyEvent.VK_O only
		// because the letter is uppercase.
		this.putValue(Action.MNEMONIC_KEY, new Integer('O'));
		this.putValue(Action.ACTION_COMMAND_KEY, "openFile-command");
	}

}
