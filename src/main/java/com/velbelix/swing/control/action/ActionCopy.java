/*
 * Preconfigured "Copy" action with copy.gif in both icon slots and command key "copy-command".
 */
package com.velbelix.swing.control.action;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class ActionCopy extends JLFAbstractAction {
	
	/**
	 * Constructor.
	 */
	public ActionCopy() {
		putValue(Action.NAME, "Copy");
		putValue(Action.SMALL_ICON, getIcon("copy.gif"));
		putValue(LARGE_ICON, getIcon("copy.gif"));
		putValue(Action.SHORT_DESCRIPTION, "Copy");
		putValue(Action.LONG_DESCRIPTION, "Copy");
		// getKeyStroke parses "ctrl C" into a KeyStroke object, so JAcceleratorToolBar.add takes
		// its KeyStroke branch and binds Ctrl+C.
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("ctrl C"));
		putValue(Action.MNEMONIC_KEY, new Integer('Y'));
		putValue(Action.ACTION_COMMAND_KEY, "copy-command");
	}
}
