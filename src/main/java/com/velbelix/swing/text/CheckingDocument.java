package com.velbelix.swing.text;

import javax.swing.JOptionPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document that checks the text an edit would give before the edit is made. A check that throws
 * refuses the edit and its message is shown to the user.
 * <p>
 * The text check returns is the accepted value. A remove takes it over when it differs, e.g. an
 * emptied field gets the value the check gives for an empty text. An insert keeps the typed text,
 * so that a re-formatting check does not fight the user's typing.
 */
public abstract class CheckingDocument extends PlainDocument {

	/**
	 * Returns the accepted value for the text an edit would give; throws with a message for the
	 * user when the text is not valid.
	 */
	protected abstract String check(String newValue) throws Exception;

	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		if (str == null || str.length() == 0)
			return;
		// A subclass may have cleared the text before calling (JIntegerField's replace), so the
		// offset is kept inside the text.
		offs = Math.min(offs, getLength());
		String text = getText(0, getLength());
		if (accepted(text.substring(0, offs) + str + text.substring(offs)) != null)
			super.insertString(offs, str, a);
	}

	public void remove(int offs, int len) throws BadLocationException {
		String text = getText(0, getLength());
		String proposed = text.substring(0, offs) + text.substring(offs + len);
		String value = accepted(proposed);
		if (value == null)
			return;
		if (value.equals(proposed)) {
			super.remove(offs, len);
		} else {
			super.remove(0, getLength());
			super.insertString(0, value, null);
		}
	}

	/** The checked value, or null when the check refused the text. */
	private String accepted(String proposed) {
		try {
			return check(proposed);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, e.getMessage(), "Invalid Entry", JOptionPane.WARNING_MESSAGE);
			return null;
		}
	}
}
