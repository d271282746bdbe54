/*
 * Builds an action from caller-given texts and icon, with the command string derived from the
 * name.
 */
package com.velbelix.swing.control.action;

import javax.swing.Icon;

/**
 * General purpose action
 * 
 */
public class DefaultAction extends JLFAbstractAction {

	public DefaultAction(String name, Icon icon, String shortDescr, String longDescr, char mnemonic) {
		// For a name of "Export" the command becomes "Export-command"; the parent also sets Ctrl
		// plus the mnemonic as accelerator.
		super(name, shortDescr, longDescr, mnemonic, name + "-command");
		setIcon(icon);
	}

}
