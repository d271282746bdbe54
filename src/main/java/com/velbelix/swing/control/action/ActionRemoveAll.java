package com.velbelix.swing.control.action;

public class ActionRemoveAll extends JLFAbstractAction {

	public ActionRemoveAll() {
		super();
		this.putValue("Name", "Remove All");
		// getIcon yields null when removeAll.gif is absent, leaving the action without an icon.
		this.putValue("SmallIcon", getIcon("removeAll.gif"));
		this.putValue("LargeIcon", getIcon("removeAll.gif"));
		this.putValue("ShortDescription", "Remove All");
		this.putValue("LongDescription", "Removes all entries");
		this.putValue("MnemonicKey", new Integer('A'));
		this.putValue("ActionCommandKey", "removeAll-command");
	}

}
