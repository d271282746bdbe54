package com.velbelix.swing.control.action;

public class ActionToggleWorkTab extends JLFAbstractAction {

	/**
	 * Only sets metadata; showing or hiding the pane is left to listeners on
	 * toggleWorkTab-command.
	 */
	public ActionToggleWorkTab() {
		super();
		this.putValue("Name", "Toggle Work Tab Pane");
		this.putValue("SmallIcon", getIcon("toggleWorkTab.gif"));
		this.putValue("LargeIcon", getIcon("toggleWorkTab.gif"));
		this.putValue("ShortDescription", "Toggle Work Tab Pane");
		this.putValue("LongDescription", "Shows or hides the work tab pane");
		this.putValue("MnemonicKey", new Integer('W'));
		this.putValue("ActionCommandKey", "toggleWorkTab-command");
	}

}
