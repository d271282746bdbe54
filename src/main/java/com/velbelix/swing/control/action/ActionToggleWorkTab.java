/*
 * Defines the action that toggles the work tab pane, setting its label, icons, descriptions,
 * mnemonic W and the command string toggleWorkTab-command.
 */
package com.velbelix.swing.control.action;

import javax.swing.Action;

public class ActionToggleWorkTab extends JLFAbstractAction {

	public ActionToggleWorkTab() {
		super();
		this.putValue(Action.NAME, "Toggle Work Tab Pane");
		this.putValue(Action.SMALL_ICON, getIcon("toggleWorkTab.gif"));
		this.putValue(LARGE_ICON, getIcon("toggleWorkTab.gif"));
		this.putValue(Action.SHORT_DESCRIPTION, "Toggle Work Tab Pane");
		this.putValue(Action.LONG_DESCRIPTION, "Shows or hides the work tab pane");
		this.putValue(Action.MNEMONIC_KEY, new Integer('W'));
		// The action only carries this command; showing or hiding the pane is up to the listeners
		// it forwards to.
		this.putValue(Action.ACTION_COMMAND_KEY, "toggleWorkTab-command");
	}

}
