/*
 * Preconfigured "Find..." action using find.png in both icon slots, mnemonic F and command key
 * "find-command".
 */
package com.velbelix.swing.control.action;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class ActionFind extends JLFAbstractAction {

	/**
	 * Constructor.
	 */
	public ActionFind() {
		putValue(Action.NAME, "Find...");
		putValue(Action.SMALL_ICON, getIcon("find.png"));
		putValue(LARGE_ICON, getIcon("find.png"));
		putValue(Action.SHORT_DESCRIPTION, "Find...");
		putValue(Action.LONG_DESCRIPTION, "Find");
		// Ctrl+F, built from key code and modifier; JAcceleratorToolBar.add binds it under
		// "find-command" so it fires while the button's window is focused.
		putValue(Action.ACCELERATOR_KEY,
				KeyStroke.getKeyStroke(KeyEvent.VK_F, ActionEvent.CTRL_MASK));
		putValue(Action.MNEMONIC_KEY, new Integer('F'));
		putValue(Action.ACTION_COMMAND_KEY, "find-command");
	}
}
