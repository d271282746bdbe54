package com.velbelix.swing.control.action;

/**
 * Action for starting (running/resuming)
 *
 */
public class ActionStart extends JLFAbstractAction {

	public ActionStart() {
		super();
		this.putValue("Name", "Start");
		this.putValue("SmallIcon", getIcon("run.gif"));
		this.putValue("LargeIcon", getIcon("run.gif"));
		this.putValue("ShortDescription", "Start");
		this.putValue("LongDescription", "Start");
		this.putValue("MnemonicKey", new Integer('S'));
		// Shares mnemonic S with ActionStop and run.gif with ActionRun.
		this.putValue("ActionCommandKey", "start-command");
	}
}
