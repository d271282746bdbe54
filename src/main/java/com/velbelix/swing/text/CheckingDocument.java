package com.velbelix.swing.text;

import javax.swing.JOptionPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document that checks the text an edit would give before the edit is made. A check that throws
 * refuses the edit and its message is shown to the user; otherwise the edit is made as typed, so
 * that a check which re-formats its value does not fight the user's typing.
 */
public abstract class CheckingDocument extends PlainDocument {

	/**
	 * Returns the accepted value for the text an edit would give; throws with a message for the
	 * user when the text is not valid.
	 */
	protected abstract String check(String newValue) throws Exception;

	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		// Empty inserts are not checked, so they never raise the dialog.
		if (str == null || str.length() == 0)
			return;
		String text = getText(0, getLength());
		// The check sees the whole text as it would be after the insert; the value it returns is
		// not used here.
		if (accepts(text.substring(0, offs) + str + text.substring(offs)))
			super.insertString(offs, str, a);
	}

	public void remove(int offs, int len) throws BadLocationException {
		String text = getText(0, getLength());
		// A replaced selection arrives as a remove and then an insert, each checked on its own, so
		// the text between them must pass too.
		if (accepts(text.substring(0, offs) + text.substring(offs + len)))
			super.remove(offs, len);
	}

	/** False, after telling the user why, when the check refuses the text. */
	private boolean accepts(String proposed) {
		try {
			check(proposed);
			return true;
		} catch (Exception e) {
			// The modal dialog holds the edit until the user closes it.
			JOptionPane.showMessageDialog(null, e.getMessage(), "Invalid Entry", JOptionPane.WARNING_MESSAGE);
			return false;
		}
	}
}
