package com.velbelix.swing.control.action;

public class ActionRemove extends JLFAbstractAction {

	public ActionRemove() {
		super();
		this.putValue("Name", "Remove");
		// Shares delete.gif and mnemonic R with ActionRemoveRow.
		this.putValue("SmallIcon", getIcon("delete.gif"));
		this.putValue("LargeIcon", getIcon("delete.gif"));
		this.putValue("ShortDescription", "Remove");
		this.putValue("LongDescription", "Remove");
		this.putValue("MnemonicKey", new Integer('R'));
		this.putValue("ActionCommandKey", "remove-command");
	}

}
