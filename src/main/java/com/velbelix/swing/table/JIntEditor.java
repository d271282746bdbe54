package com.velbelix.swing.table;

import com.velbelix.swing.text.JIntField;

/**
 * An Integer editor for tables, just like JIntField but selects all text when set
 */
public class JIntEditor extends JIntField {

	public JIntEditor(int columns) {
		super(columns);
	}

	public JIntEditor() {
	}
	
	/**
	 * Set the text and select all
	 */
	public void setText(String txt) {
		super.setText(txt);
		// Selecting everything lets typing replace the old value.
		select(0, getDocument().getLength());		
	}
	
}
