package com.velbelix.swing.table;

import com.velbelix.swing.JDateField;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Timestamp;
import java.util.Date;
import java.util.logging.Logger;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;

/**
 * A cell editor for tables. Handles Date cells as JDateField editors. 
 * catches its own stop events of the embedded JDateField
 */
public class DateTableCellEditor extends DefaultCellEditor {
	/**
	 * Fine-level logging of every value read.
	 */
	private static Logger log = Logger.getLogger(DateTableCellEditor.class.getName());

	private JDateField dateEditor;
	// defaultis java.util.Date, could also be java.sql.Date or Timestamp, handled in getCellEditorValue.
	private Class valueClass = java.util.Date.class;

	/**
	 * DateEditor with format 
	 * @param format format, e.g. dd.mm.yyyy
	 */
	public DateTableCellEditor(String format) {
		super(new JCheckBox());
		dateEditor = new JDateField(format);
		valueClass=valueClass;
		setClickCountToStart(2);
	}

	/**
	 * DateEditor with format and value class (the data type as used in the model)
	 * @param format format, e.g. dd.mm.yyyy
	 * @param valueClass the class of the cell value (java.util.Date, java.sql.Date or TimeStamp)
	 */
	public DateTableCellEditor(String format, Class valueClass) {
		super(new JCheckBox());
		dateEditor = new JDateField(format);
		this.valueClass = valueClass;
		setClickCountToStart(2);
	}

	/**
	 * clones a dateeditor with the given value
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// A new field is made per edit; dateEditor only supplies the format and is never shown.
		JDateField df = new JDateField(dateEditor.getFormat());
		df.setDate((Date) value);
		df.addFocusListener(new FocusListener() {
			public void focusGained(FocusEvent e) {
				// no op
			}

			public void focusLost(FocusEvent e) {
				// Leaving the field commits without running stopCellEditing, so the editor value
				// is taken as it is.
				fireEditingStopped();
			}
		});
		// Closing the date picker window also ends the edit.
		df.getDateTimeChooser().addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				fireEditingStopped();
			}
		});
		editorComponent = df;
		return editorComponent;
	}

	/**
	 * returns a "real" object (java.util.Date instead of a string, the JDateField uses internally)
	 */
	public Object getCellEditorValue() {
		// An emptied field gives null for every date class.
		Date editorValue = ((JDateField) editorComponent).getDate();
		log.fine("getCellEditorValue() value = " + editorValue);
		// Compares class names, so only these exact classes convert; subclasses and anything else
		// get a plain java.util.Date.
		if (editorValue == null) {
			return null;
		} else if (valueClass.getName().equals("java.sql.Timestamp")) {
			return new java.sql.Timestamp(editorValue.getTime());
		} else if (valueClass.getName().equals("java.sql.Date")) {
			return new java.sql.Date(editorValue.getTime());
		} else {
			return editorValue;
		}
	}

	/**
	 * Client may use this to uninstall key handlers
	 * @return the DateEditor
	 */
	public Component getComponent() {
		// Returns the template field, not the component in use during an edit.
		return dateEditor;
	}
}
