/*
 * Text field that upper-cases inserted text before it reaches the document, while keeping
 * JStringField's length limit.
 */
package com.velbelix.swing;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * JStringField that turns the entered text into upper case.
 */
public class JUpperCaseField extends JStringField {

	public JUpperCaseField(int maxLength) {
		super(maxLength);
	}

	protected Document createDefaultModel() {
		return new LengthCheckDocument() {
			public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
				// A null string is passed on unchanged instead of being upper-cased.
				super.insertString(offs, str == null ? null : str.toUpperCase(), a);
			}
		};
	}
}
