/*
 * Preconfigured "Collapse All" action with collapseTree.gif in both icon slots, mnemonic C and
 * command key "collapse-all-command"; it sets no accelerator, so JAcceleratorToolBar.add binds no
 * keystroke for it.
 */
package com.velbelix.swing.control.action;

import javax.swing.Action;

public class ActionCollapseAll extends JLFAbstractAction {
	
	/**
	 * Constructor.
	 */
	public ActionCollapseAll() {
		putValue(Action.NAME, "Collapse All");
		putValue(Action.SMALL_ICON, getIcon("collapseTree.gif"));
		putValue(LARGE_ICON, getIcon("collapseTree.gif"));
		putValue(Action.SHORT_DESCRIPTION, "Collapse All");
		putValue(Action.LONG_DESCRIPTION, "Collapse the selected nodes and all its dependants...");
		putValue(Action.MNEMONIC_KEY, new Integer('C'));
		putValue(Action.ACTION_COMMAND_KEY, "collapse-all-command");
	}
}
