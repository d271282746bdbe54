package com.velbelix.swing.control.action;

/**
 * Removes a table row
 * 
 */
public class ActionRemoveRow extends JLFAbstractAction {

	public ActionRemoveRow() {
		super();
		this.putValue("Name", "Remove Row");
		this.putValue("SmallIcon", getIcon("delete.gif"));
		this.putValue("LargeIcon", getIcon("delete.gif"));
		this.putValue("ShortDescription", "Remove Row");
		this.putValue("LongDescription", "Removes the selected row");
		this.putValue("MnemonicKey", new Integer('R'));
		// This command key differs from ActionRemove's, so listeners can tell the two apart
		// despite the shared icon.
		this.putValue("ActionCommandKey", "removeRow-command");
	}

}
