package com.velbelix.swing.table;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;

/**
 * A cell editor for tables. Handles all boolean cells as checkbox cells
 */
public class BoolTableCellEditor extends DefaultCellEditor {

	// editor values for TRUE and FALSE
	private Object valueTrue;
	private Object valueFalse;

	/**
	 * boolean editor with BigDecimal(1) and BigDecimal(0) values
	 */
	public BoolTableCellEditor() {
		super(new JCheckBox());
		// new BigDecimal(1.0) has scale 0, so equals() matches BigDecimal("1") but not "1.0".
		valueTrue = new BigDecimal(1.0);
		valueFalse = new BigDecimal(0.0);
		setClickCountToStart(1);
	}

	/**
	 * boolean editor with custom values for false and true
	 * 
	 * @param valueTrue value for boolean true, e.g. Integer(100)
	 * @param valueFalse value for boolean false, e.g. string('false')
	 */
	public BoolTableCellEditor(Object valueTrue, Object valueFalse) {
		super(new JCheckBox());
		this.valueTrue = valueTrue;
		this.valueFalse = valueFalse;
		setClickCountToStart(1);
	}

	/**
	 * sets up a checkboxcell with the given value
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// A new checkbox is taken from the renderer on each edit, so the listener added below is
		// attached to a fresh component each time.
		editorComponent = BoolTableCellRenderer.getBooleanRenderer(value, valueTrue);
		((JCheckBox) editorComponent).addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// One click commits the value at once, with no need to leave the cell.
				stopCellEditing();
			}
		});
		if (isSelected) {
			editorComponent.setBackground(table.getSelectionBackground());
			editorComponent.setForeground(table.getSelectionForeground());
		} else {
			editorComponent.setBackground(table.getBackground());
			editorComponent.setForeground(table.getForeground());
		}
		return editorComponent;
	}

	/**
	 * returns a "real" object
	 */
	public Object getCellEditorValue() {
		// Maps the checkbox state back to the model's own values; a null valueTrue or valueFalse
		// is returned as given.
		return ((JCheckBox) editorComponent).isSelected() ? valueTrue : valueFalse;
	}

}
