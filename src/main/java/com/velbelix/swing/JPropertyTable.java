package com.velbelix.swing;

import com.velbelix.swing.table.CellClassIndicator;

import java.util.Date;

import javax.swing.JTable;

/**
 * Reports each cell's runtime class, so renderers and editors can pick by the value's type instead
 * of by column.
 */
class JPropertyTable extends JTable implements CellClassIndicator {
    
    public Class getCellClass(int rowIndex, int columnIndex) 
	{
		Object value = getModel().getValueAt(rowIndex, columnIndex);
		if (value == null)
		    return Date.class;  //default class only relevant for date class if null
		return value.getClass();
	}
}
