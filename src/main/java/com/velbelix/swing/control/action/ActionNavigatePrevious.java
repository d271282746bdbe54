package com.velbelix.swing.control.action;

/**
 * Moves to the previous row; it has a mnemonic but no accelerator, so there is no global shortcut.
 */
public class ActionNavigatePrevious extends JLFAbstractAction {

	public ActionNavigatePrevious() {
		super();
		this.putValue("Name", "Previous");
		this.putValue("SmallIcon", getIcon("previous.gif"));
		this.putValue("LargeIcon", getIcon("previous.gif"));
		this.putValue("ShortDescription", "Previous");
		this.putValue("LongDescription", "Navigate to previous row");
		this.putValue("MnemonicKey", new Integer('P'));
		this.putValue("ActionCommandKey", "previous-command");
	}

}
