package com.velbelix.swing.control.action;

/**
 * Combined Action for Run/Suspend
 * @see com.velbelix.swing.control.action.ActionStart
 * @see com.velbelix.swing.control.action.ActionStop
 *
 */
public class ActionRun extends JLFAbstractAction {

	/**
	 * Uses the same run.gif as ActionStart, but has its own command key, run-command, and mnemonic
	 * R.
	 */
	public ActionRun() {
		super();
		this.putValue("Name", "Run");
		this.putValue("SmallIcon", getIcon("run.gif"));
		this.putValue("LargeIcon", getIcon("run.gif"));
		this.putValue("ShortDescription", "Run");
		this.putValue("LongDescription", "Run");
		this.putValue("MnemonicKey", new Integer('R'));
		this.putValue("ActionCommandKey", "run-command");
	}
}
