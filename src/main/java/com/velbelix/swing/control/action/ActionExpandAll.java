/*
 * Preconfigured "Expand All..." action, the counterpart of ActionCollapseAll, with expandTree.gif
 * in both icon slots, mnemonic E and command key "expand-all-command"; no accelerator is set.
 */
package com.velbelix.swing.control.action;

import javax.swing.Action;

public class ActionExpandAll extends JLFAbstractAction {
	
	/**
	 * Constructor.
	 */
	public ActionExpandAll() {
		putValue(Action.NAME, "Expand All...");
		putValue(Action.SMALL_ICON, getIcon("expandTree.gif"));
		putValue(LARGE_ICON, getIcon("expandTree.gif"));
		putValue(Action.SHORT_DESCRIPTION, "Expands All...");
		putValue(Action.LONG_DESCRIPTION, "Expands the selected nodes and all its dependants...");
		putValue(Action.MNEMONIC_KEY, new Integer('E'));
		putValue(Action.ACTION_COMMAND_KEY, "expand-all-command");
	}
}
