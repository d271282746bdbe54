package com.velbelix.swing.table;

import com.velbelix.swing.text.JFloatField;

/**
 * A Float editor for tables.
 */
public class JFloatEditor extends JFloatField {

	public JFloatEditor(int columns) {
		super(columns);
	}

	public JFloatEditor() {
		super();
	}

	/**
	 * Set new text and select all chars
	 */
	public void setText(String txt) {
		super.setText(txt);
		// Selecting everything lets typing replace the old value.
		select(0, getDocument().getLength());
	}
}
