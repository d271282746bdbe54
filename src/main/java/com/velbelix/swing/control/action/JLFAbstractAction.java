package com.velbelix.swing.control.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.event.EventListenerList;

/**
 * Relays actionPerformed to registered listeners; all metadata lives in AbstractAction's key map.
 */
public abstract class JLFAbstractAction extends AbstractAction {

	private EventListenerList listeners;

	/**
	 * This is a separate key from Swing's large-icon key; only code that reads "LargeIcon" sees
	 * it.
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
		this.putValue("Name", name);
		this.putValue("ShortDescription", shortDescr);
		this.putValue("LongDescription", longDescr);
		// The char widens to a key code, so the mnemonic must be uppercase or a digit: 'S' gives
		// Ctrl+S.
		this.putValue("AcceleratorKey", KeyStroke.getKeyStroke(mnemonic, ActionEvent.CTRL_MASK));
		this.putValue("MnemonicKey", new Integer(mnemonic));
		this.putValue("ActionCommandKey", commandKey);
	}

	public String getActionCommand() {
		return (String) this.getValue("ActionCommandKey");
	}

	public String getShortDescription() {
		return (String) this.getValue("ShortDescription");
	}

	public String getLongDescription() {
		return (String) this.getValue("LongDescription");
	}

	public Object getAccelerator() {
		return this.getValue("AcceleratorKey");
	}

	/**
	 * Parses strings like "control S"; an unparseable string stores a null accelerator.
	 */
	public void setAccelerator(String accelerator) {
		this.putValue("AcceleratorKey", KeyStroke.getKeyStroke(accelerator));
	}

	public void setAccelerator(KeyStroke accelerator) {
		this.putValue("AcceleratorKey", accelerator);
	}

	public String getName() {
		return (String) this.getValue("Name");
	}

	public void setName(String name) {
		this.putValue("Name", name);
	}
	public void setShortDescription(String text){
		this.putValue("ShortDescription", text);
	}
	public void setLongDescription(String text){
		this.putValue("LongDescription", text);
	}

	public void setMnemonicKey(char mnemonic) {
		this.putValue("MnemonicKey", new Integer(mnemonic));
	}

	public void setIcon(Icon icon) {
		this.putValue("SmallIcon", icon);
		this.putValue("LargeIcon", icon);
	}

	public void actionPerformed(ActionEvent evt) {

		// Null until a listener is added or the list is reset; with none, the event is dropped.
		if (listeners != null) {
			Object[] listenerList = listeners.getListenerList();

			// forward the event with this action's command key
			ActionEvent e = new ActionEvent(evt.getSource(), evt.getID(), (String) this.getValue("ActionCommandKey"));
			// Entries come in class/listener pairs; odd indexes hold the listeners, which are
			// called in the order they were added.
			for (int i = 0; i <= (listenerList.length - 2); i += 2) {
				((ActionListener) listenerList[i + 1]).actionPerformed(e);
			}
		}
	}

	public void addActionListener(ActionListener l) {
		if (listeners == null) {
			listeners = new EventListenerList();
		}
		listeners.add(ActionListener.class, l);
	}

	public void removeActionListener(ActionListener l) {
		if (listeners == null)
			return;

		listeners.remove(ActionListener.class, l);
	}

	public void removeAllActionListeners() {
		listeners = new EventListenerList();
	}

	public ImageIcon getIcon(String name) {
		// Resolved relative to the runtime subclass's package, so a subclass elsewhere looks up
		// its icons there.
		URL imagePath = getClass().getResource(name);
		if (imagePath != null) {
			return new ImageIcon(imagePath);
		} else {
			// A missing resource yields null rather than throwing; callers store the result as it
			// is.
			return null;
		}
	}
}
