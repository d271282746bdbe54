package com.velbelix.swing.dbutil;

import javax.swing.table.DefaultTableModel;

/**
 * Assignment of source columns to the target columns of a table load: column 0 is the target
 * column, column 1 its source column (or EMPTY_TYPE), and the optional column 2 marks a row
 * whose column 1 holds a fixed value the user types in.
 */
class AssignTableModel extends DefaultTableModel {

	private static final String[] COLUMN_NAMES = { "Target Column", "Source Column", "Fixed Value" };

	AssignTableModel(int rows, int columns) {
		super(rows, columns);
		// columns must be at most three, the length of COLUMN_NAMES.
		for (int i = 0; i < columns; i++)
			columnIdentifiers.set(i, COLUMN_NAMES[i]);
	}

	public Class<?> getColumnClass(int column) {
		// Boolean makes JTable show the fixed-value column as a check box.
		return column == 2 ? Boolean.class : Object.class;
	}

	/** The source column is typed in only for a row marked as fixed; the mark is always editable. */
	public boolean isCellEditable(int row, int column) {
		if (column == 2)
			return true;
		// Column 0 is never editable, and without the third column column 1 is not editable
		// either.
		return column == 1 && getColumnCount() == 3 && Boolean.TRUE.equals(getValueAt(row, 2));
	}
}
