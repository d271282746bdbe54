/*
 * Turns a byte[] cell into text giving its length and at most its first sixteen bytes as two-digit
 * hex, with colours and border left to the default renderer.
 */
package com.velbelix.swing.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a byte[] cell as its size and the hex values of its first bytes.
 */
public class ByteArrayRenderer extends DefaultTableCellRenderer {

	private static final int SHOWN_BYTES = 16;

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Passing null sets the row's colours and focus border with empty text, so a null cell
		// stays blank.
		super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
		if (value != null) {
			byte[] bytes = (byte[]) value;
			StringBuilder text = new StringBuilder(bytes.length + " bytes:");
			// The loop stops at the array's end or at 16 bytes, and & 0xFF keeps negative bytes
			// positive; e.g. {1, -1, 16} gives "3 bytes: 01 FF 10".
			for (int i = 0; i < bytes.length && i < SHOWN_BYTES; i++)
				text.append(String.format(" %02X", bytes[i] & 0xFF));
			if (bytes.length > SHOWN_BYTES)
				text.append(" ...");
			setText(text.toString());
		}
		return this;
	}
}
