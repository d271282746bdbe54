/*
 * Two-state action whose icons, descriptions, accelerator and mnemonic switch between Maximize and
 * Restore Down. The constructor starts in the Maximize state; callers flip it with setShowMaximize
 * or setShowRestoreDown, and getCurrentIcon reports which icon is in effect. The command key stays
 * "maximizeRestore-command" in both states.
 */
package com.velbelix.swing.control.action;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

public class ActionMaximizeRestore extends JLFAbstractAction {
	/**
	 * Field initializers run before the constructor body, so both icons exist when the constructor
	 * calls setShowMaximize.
	 */
	public final Icon ICON_MAXIMIZE = getIcon("maximize.gif");
	public final Icon ICON_RESTORE_DOWN = getIcon("restoreDown.gif");
	private Icon currentIcon = ICON_MAXIMIZE;


	/**
	 * Constructor.
	 */
	public ActionMaximizeRestore() {
		putValue(Action.NAME, "Maximize / Restore Down");
		putValue(Action.ACTION_COMMAND_KEY, "maximizeRestore-command");
		setShowMaximize();
	}


	public void setShowMaximize() {
		currentIcon = ICON_MAXIMIZE;
		putValue(Action.SMALL_ICON, currentIcon);
		putValue(LARGE_ICON, currentIcon);
		putValue(Action.SHORT_DESCRIPTION, "Maximize");
		putValue(Action.LONG_DESCRIPTION, "Maximize the dialog to fit within the screen");
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_M, ActionEvent.CTRL_MASK));
		// The mnemonic is KeyEvent.VK_M, the key code for M; the restore state uses VK_R together
		// with Ctrl+R.
		putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_M));
	}


	public void setShowRestoreDown() {
		currentIcon = ICON_RESTORE_DOWN;
		putValue(Action.SMALL_ICON, currentIcon);
		putValue(LARGE_ICON, currentIcon);
		putValue(Action.SHORT_DESCRIPTION, "Restore Down");
		putValue(Action.LONG_DESCRIPTION, "Restore the dialog to its previous size");
		putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.CTRL_MASK));
		putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_R));
	}


	public Icon getCurrentIcon() {
		return currentIcon;
	}

}
