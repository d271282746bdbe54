package com.velbelix.swing;

import javax.swing.DefaultListSelectionModel;

/**
 * Selection model of JCheckBoxList: a click toggles the clicked rows instead of replacing the
 * selection.
 */
class CheckBoxListSelectionModel extends DefaultListSelectionModel {

	/** Set while a mouse gesture goes on, so dragging does not toggle the row again. */
	private boolean gestureStarted = false;

	public void setSelectionInterval(int index0, int index1) {
		if (gestureStarted)
			return;
		// The first call within a drag sets the flag, and the check above then ignores the rest of
		// that drag.
		if (getValueIsAdjusting())
			gestureStarted = true;
		// index0 alone decides: a range whose first row is selected is removed as a whole.
		if (isSelectedIndex(index0))
			super.removeSelectionInterval(index0, index1);
		else
			super.addSelectionInterval(index0, index1);
	}

	public void setValueIsAdjusting(boolean isAdjusting) {
		// The end of a gesture re-enables toggling for the next click.
		if (!isAdjusting)
			gestureStarted = false;
		super.setValueIsAdjusting(isAdjusting);
	}
}
