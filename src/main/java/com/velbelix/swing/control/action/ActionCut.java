/*
 * Preconfigured "Cut" action bound to Ctrl+X, with mnemonic C and command key "cut-command".
 */
package com.velbelix.swing.control.action;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class ActionCut extends JLFAbstractAction {

	/**
	 * Constructor.
	 */
	public ActionCut() {
		putValue(Action.NAME, "Cut");
		putValue(Action.SMALL_ICON, getIcon("cut.gif"));
		putValue(LARGE_ICON, getIcon("cut.gif"));
		putValue(Action.SHORT_DESCRIPTION, "Cut");
		putValue(Action.LONG_DESCRIPTION, "Cut");
		// ActionEvent.CTRL_MASK has the same value as InputEvent.CTRL_MASK, so this is Ctrl+X;
		// being a KeyStroke, JAcceleratorToolBar.add binds it directly.
		putValue(Action.ACCELERATOR_KEY,
				KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK));
		putValue(Action.MNEMONIC_KEY, new Integer('C'));
		putValue(Action.ACTION_COMMAND_KEY, "cut-command");
	}
}
