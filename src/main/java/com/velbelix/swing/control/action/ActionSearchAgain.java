package com.velbelix.swing.control.action;

public class ActionSearchAgain extends JLFAbstractAction {

	public ActionSearchAgain() {
		super();
		this.putValue("Name", "Search Again...");
		this.putValue("SmallIcon", getIcon("findAgain.png"));
		this.putValue("LargeIcon", getIcon("findAgain.png"));
		this.putValue("ShortDescription", "Search Again...");
		this.putValue("LongDescription", "Search again for the same text");
		// The mnemonic is R, not S; no accelerator is set, so there is no global shortcut.
		this.putValue("MnemonicKey", new Integer('R'));
		this.putValue("ActionCommandKey", "searchAgain-command");
	}

}
