package com.velbelix.swing.dbutil;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cells of the assignment table: white, in the selection colours when selected, and an
 * unassigned source column (EMPTY_TYPE) greyed.
 */
class AssignTableRenderer extends DefaultTableCellRenderer {

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// A small horizontal padding replaces the focus border.
		setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
		if (isSelected) {
			setBackground(table.getSelectionBackground());
			setForeground(Color.white);
		} else {
			setBackground(Color.white);
			// equals is called on the constant, so a null value is shown in black.
			setForeground(JTableLoaderDialog.EMPTY_TYPE.equals(value) ? Color.gray : Color.black);
		}
		return this;
	}
}
