/*
 * Toolbar that creates a button for each added action and binds the action's accelerator in that
 * button's key maps. Every constructor runs init after the superclass constructor, which turns
 * floating off; JBaseToolBar turns it back on afterwards.
 */
package com.velbelix.swing.control;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

public class JAcceleratorToolBar extends JToolBar {
	public JAcceleratorToolBar() {
		super();
		init();
	}

	public JAcceleratorToolBar(int orientation) {
		super(orientation);
		init();
	}

	public JAcceleratorToolBar(String name) {
		super(name);
		init();
	}

	public JAcceleratorToolBar(String name, int orientation) {
		super(name, orientation);
		init();
	}

	protected void init() {
		setFloatable(false);
	}

	/**
	 * Adds the action's button and binds its accelerator key, if any, so the
	 * action fires while the button's window is focused.
	 */
	public JButton add(Action action) {
		JButton btn = super.add(action);
		Object keyStroke = action.getValue(Action.ACCELERATOR_KEY);
		if (keyStroke == null) {
			return btn;
		}
		// A string accelerator such as "ctrl C" is parsed with KeyStroke.getKeyStroke; values of
		// any other type get no keystroke entry.
		if (keyStroke instanceof String) {
			btn.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
					KeyStroke.getKeyStroke("" + keyStroke),
					action.getValue(Action.ACTION_COMMAND_KEY));
		} else if (keyStroke instanceof KeyStroke) {
			btn.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
					(KeyStroke) keyStroke, action.getValue(Action.ACTION_COMMAND_KEY));
		}
		// Reached only when an accelerator is set; the command key links the input map's keystroke
		// to this action.
		btn.getActionMap().put(action.getValue(Action.ACTION_COMMAND_KEY), action);
		return btn;
	}
}
