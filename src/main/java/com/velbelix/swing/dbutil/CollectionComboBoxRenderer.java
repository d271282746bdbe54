package com.velbelix.swing.dbutil;

import com.velbelix.database.DataCollection;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a table or view by its name; an empty entry for none.
 */
class CollectionComboBoxRenderer extends DefaultListCellRenderer {

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// Null, the empty entry, is shown as an empty string. Any other value must be a
		// DataCollection, or the cast fails.
		return super.getListCellRendererComponent(list, value == null ? "" : ((DataCollection) value).getName(), index, isSelected, cellHasFocus);
	}
}
