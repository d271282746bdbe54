package com.velbelix.swing;

import com.velbelix.swing.text.CheckingDocument;

import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * Text field that takes at most the given number of characters; that number is also its column
 * count.
 */
public class JStringField extends JTextField {

	private int maxLength;

	public JStringField(int maxLength) {
		// The maximum length is also the column count, which sets the preferred width.
		super(maxLength);
		this.maxLength = maxLength;
	}

	/**
	 * Called by the JTextField constructor before maxLength is assigned. check reads maxLength
	 * only when an edit happens, so it sees the final value.
	 */
	protected Document createDefaultModel() {
		return new LengthCheckDocument();
	}

	/**
	 * Refuses an edit that makes the text longer than the maximum length.
	 */
	protected class LengthCheckDocument extends CheckingDocument {
		protected String check(String newValue) throws Exception {
			// newValue is the whole text after the edit, not just the inserted part.
			if (newValue.length() > maxLength)
				throw new Exception("The entry may have at most " + maxLength + " characters");
			return newValue;
		}
	}
}
