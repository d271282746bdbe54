/*
 * Stores an action's display values in the Swing action table and forwards its events to
 * registered listeners. Subclasses fill in the values in their constructors, loading icons with
 * getIcon, and typed getters and setters read and write the same keys. When the action fires,
 * actionPerformed builds a new event that carries this action's command string and hands it to
 * each listener in the order they were added. The listener list is created lazily on the first
 * addActionListener call.
 */
package com.velbelix.swing.control.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.event.EventListenerList;

public abstract class JLFAbstractAction extends AbstractAction {

	/**
	 * Stays null until the first listener is added; while null, actionPerformed does nothing.
	 */
	private EventListenerList listeners;

	/**
	 * Custom key under which every icon setter also stores the icon, alongside SMALL_ICON.
	 */
	public static final String LARGE_ICON = "LargeIcon";

	public JLFAbstractAction() {
		super();
	}

	/**
	 * Creates an action; the mnemonic is also used as Ctrl accelerator.
	 * 
	 * @param name
	 * @param shortDescr
	 * @param longDescr
	 * @param mnemonic
	 * @param commandKey
	 */
	public JLFAbstractAction(String name, String shortDescr, String longDescr, char mnemonic, String commandKey) {
		this.putValue(Action.NAME, name);
		this.putValue(Action.SHORT_DESCRIPTION, shortDescr);
		this.putValue(Action.LONG_DESCRIPTION, longDescr);
		// The char widens to an int key code, so an uppercase letter maps to its VK_ constant,
		// e.g. 'S' is 83, KeyEvent.VK_S, while lowercase 's' is 115, which is KeyEvent.VK_F4.
		this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(mnemonic, ActionEvent.CTRL_MASK));
		this.putValue(Action.MNEMONIC_KEY, new Integer(mnemonic));
		this.putValue(Action.ACTION_COMMAND_KEY, commandKey);
	}

	public String getActionCommand() {
		return (String) this.getValue(Action.ACTION_COMMAND_KEY);
	}

	public String getShortDescription() {
		return (String) this.getValue(Action.SHORT_DESCRIPTION);
	}

	public String getLongDescription() {
		return (String) this.getValue(Action.LONG_DESCRIPTION);
	}

	public Object getAccelerator() {
		return this.getValue(Action.ACCELERATOR_KEY);
	}

	public void setAccelerator(String accelerator) {
		// KeyStroke.getKeyStroke returns null for a string it cannot parse, such as a misspelled
		// key, which then clears the accelerator; "ctrl S" parses.
		this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(accelerator));
	}

	public void setAccelerator(KeyStroke accelerator) {
		this.putValue(Action.ACCELERATOR_KEY, accelerator);
	}

	public String getName() {
		return (String) this.getValue(Action.NAME);
	}

	public void setName(String name) {
		this.putValue(Action.NAME, name);
	}
	public void setShortDescription(String text){
		this.putValue(Action.SHORT_DESCRIPTION, text);
	}
	public void setLongDescription(String text){
		this.putValue(Action.LONG_DESCRIPTION, text);
	}

	public void setMnemonicKey(char mnemonic) {
		this.putValue(Action.MNEMONIC_KEY, new Integer(mnemonic));
	}

	/**
	 * Sets both icon keys, so buttons and menus read the same image.
	 */
	public void setIcon(Icon icon) {
		this.putValue(Action.SMALL_ICON, icon);
		this.putValue(LARGE_ICON, icon);
	}

	public void actionPerformed(ActionEvent evt) {

		if (listeners != null) {
			Object[] listenerList = listeners.getListenerList();

			// forward the event with this action's command key
			ActionEvent e = new ActionEvent(evt.getSource(), evt.getID(), (String) this.getValue(Action.ACTION_COMMAND_KEY));
			// EventListenerList stores pairs of class and listener, so each listener sits at an
			// odd index; stepping by two from index 0 calls them in the order they were added.
			for (int i = 0; i <= (listenerList.length - 2); i += 2) {
				((ActionListener) listenerList[i + 1]).actionPerformed(e);
			}
		}
	}

	public void addActionListener(ActionListener l) {
		if (listeners == null) {
			listeners = new EventListenerList();
		}
		// Adding the same listener twice registers it twice, so it gets each event twice.
		listeners.add(ActionListener.class, l);
	}

	public void removeActionListener(ActionListener l) {
		if (listeners == null)
			return;

		listeners.remove(ActionListener.class, l);
	}

	public void removeAllActionListeners() {
		// Replaces the list with an empty one instead of setting it to null, so later adds and
		// removes keep working.
		listeners = new EventListenerList();
	}

	public ImageIcon getIcon(String name) {
		// A relative name resolves against the package of the runtime class, here this package; a
		// missing resource yields null, not an exception.
		URL imagePath = getClass().getResource(name);
		if (imagePath != null) {
			return new ImageIcon(imagePath);
		} else {
			return null;
		}
	}
}
