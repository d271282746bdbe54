package com.velbelix.swing.control.action;

/**
 * Action for stopping/suspending a process or thread
 *
 */
public class ActionStop extends JLFAbstractAction {

	public ActionStop() {
		super();
		this.putValue("Name", "Stop");
		this.putValue("SmallIcon", getIcon("stop.gif"));
		this.putValue("LargeIcon", getIcon("stop.png"));
		this.putValue("ShortDescription", "Stop");
		this.putValue("LongDescription", "Stop");
		this.putValue("MnemonicKey", new Integer('S'));
		// Listeners tell this apart from ActionStart only by command key, since mnemonic S is
		// shared.
		this.putValue("ActionCommandKey", "stop-command");
	}
}
