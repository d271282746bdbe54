package com.velbelix.swing.table;

import com.velbelix.swing.text.JCharField;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Special Editor for one Character.
 * Editing a one char String, inserting replaces any existing character.
 */
public class JCharEditor extends JCharField {

	@Override
	public void setText(String txt) {
		// An empty or null text is replaced with 'a', so the field always holds exactly one char.
		char defaultChar = 'a';
		if (txt == null || txt.equals("")) {
			super.setText(defaultChar + "");
		} else {
			super.setText(txt);
		}
		select(0, 1); // select first (and only char) after setting value
	}
	
	@Override
	protected Document createDefaultModel() {
		return new CharDocument();
	}

	class CharDocument extends PlainDocument {
		public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {

			// Typing past the single character is dropped.
			if (offset >= 1) {
				return; // dont insert, allow exactly one char
			}

			if (text == null) {
				return;
			}

			// insert text or
			// replace existing one char with supplied value
			if (text.length() >= 1) {
				// Any text replaces the whole content; only its first character is kept.
				remove(0, getLength());
				super.insertString(0, text.charAt(0) + "", attributes);
			}
		}
	}
}
