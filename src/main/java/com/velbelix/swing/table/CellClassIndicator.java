package com.velbelix.swing.table;

/**
 * Implemented by TableModels, can be used by CellEditors who need to know
 * which value has been selected. 
 * 
 * e.g. a DateTableCellEditor can be configured for java.util.Date.class, java.sql.Date or 
 * Timestamp.class. This configuration must be retrieved from the model.
 */
public interface CellClassIndicator {

	/**
	 * for given cell, return a Class
	 */
	public Class getCellClass(int row, int column);
}
