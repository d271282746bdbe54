/*
 * Drives the checked text fields and JInputDialog as a user would, with edits made on the event
 * dispatch thread through the Gui helpers. Refused input, failed checks and OK or Cancel in
 * JInputDialog open modal windows that block the calling code. Such calls therefore run through
 * async, the test answers each window by its title and button, and get then joins the call and
 * rethrows its failure. The tests cover integer, decimal, generic number, fixed-length and
 * upper-case fields.
 */
package com.velbelix.swing;

import static com.velbelix.Gui.async;
import static com.velbelix.Gui.click;
import static com.velbelix.Gui.edt;
import static com.velbelix.Gui.find;
import static com.velbelix.Gui.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.concurrent.Callable;

import javax.swing.JTextField;
import javax.swing.text.Document;

import org.junit.After;
import org.junit.Test;

import com.velbelix.Gui;

public class CheckedFieldsTest {

	@After
	public void tearDown() {
		Gui.disposeAll();
	}

	/** Types text at the end of the field, as a key press does. */
	static void type(final JTextField field, final String text) throws Exception {
		// replaceSelection inserts through the field's document as typed text does; moving the
		// caret to the end first makes the text append.
		edt(new Runnable() {
			public void run() {
				field.setCaretPosition(field.getDocument().getLength());
				field.replaceSelection(text);
			}
		});
	}

	/** Types text that the field refuses: its "Invalid Entry" message is answered with OK. */
	static void typeRefused(final JTextField field, final String text) throws Exception {
		// insertString is expected to open the modal "Invalid Entry" message and wait, so it runs
		// in the background while click answers it; typing.get then waits for the insert to
		// finish.
		Gui.Async<Object> typing = async(new Callable<Object>() {
			public Object call() throws Exception {
				Document doc = field.getDocument();
				doc.insertString(doc.getLength(), text, null);
				return null;
			}
		});
		click("Invalid Entry", "OK");
		typing.get();
	}

	static void clear(final JTextField field) throws Exception {
		// Removal runs on the calling thread and is never refused, even when it leaves a mandatory
		// field empty.
		Document doc = field.getDocument();
		doc.remove(0, doc.getLength());
	}

	@Test
	public void integerFieldRefusesTooLargeValuesAndAnEmptiedFieldFallsBackToTheMinimum() throws Exception {
		// Initial value 3, minimum 2, maximum 112: appending "0" gives 30, another "0" would give
		// 300, which is above 112 and is refused, and "x" is refused as a non-digit.
		JIntegerField field = new JIntegerField(3, 2, 112);
		assertEquals("3", field.getText());
		type(field, "0");
		assertEquals(30, field.getIntValue());
		typeRefused(field, "0");
		assertEquals("30", field.getText());
		typeRefused(field, "x");
		assertEquals("30", field.getText());

		// an emptied mandatory field falls back to the minimum when it is checked (focus lost)
		clear(field);
		assertEquals("", field.getText());
		// check on an emptied mandatory field succeeds and fills in the minimum, 2.
		assertTrue(field.check());
		assertEquals("2", field.getText());
		clear(field);
		type(field, "7");
		assertEquals("7", field.getText());

		// The fourth argument false makes the field optional, so empty stays empty and still
		// passes check.
		JIntegerField optional = new JIntegerField(5, 2, 112, false);
		clear(optional);
		assertEquals("", optional.getText());
		assertTrue(optional.check());
	}

	@Test
	public void integerFieldCheckRefusesAValueBelowTheMinimum() throws Exception {
		final JIntegerField field = new JIntegerField(3, 2, 112);
		clear(field);
		// A value below the minimum is accepted while typing; only check refuses it, through an
		// "Invalid Value" message, and returns false.
		type(field, "1");
		assertEquals("1", field.getText());
		Gui.Async<Boolean> checked = async(new Callable<Boolean>() {
			public Boolean call() {
				return field.check();
			}
		});
		click("Invalid Value", "OK");
		assertFalse(checked.get());
	}

	@Test
	public void decimalFieldShowsItsFormatAndTakesTypedDecimals() throws Exception {
		// The initial 1.2 is shown through the "#0.00" format as 1.20, but typed text such as 3.5
		// is kept as typed, not reformatted.
		JDecimalField field = new JDecimalField(1.2, 6, new DecimalFormat("#0.00"));
		assertEquals("1.20", field.getText());
		clear(field);
		type(field, "3.5");
		assertEquals("3.5", field.getText());
		assertEquals(3.5, field.getValue(), 0);
		assertTrue(field.check());
		clear(field);
		typeRefused(field, "x");
		assertEquals("", field.getText());
	}

	@Test
	public void numberFieldKeepsEachTypeWithinItsBounds() throws Exception {
		// Bounds 10 to 1000 with initial 100: "0" gives 1000, and a further "0" (10000) is dropped
		// silently, without a message window; an empty field, or 5 below the minimum, gives a null
		// value.
		JNumberField integer = new JNumberField("java.lang.Integer", 100, 10, 1000, true);
		type(integer, "0");
		assertEquals(1000, integer.getValue());
		type(integer, "0");
		assertEquals(1000, integer.getValue());
		clear(integer);
		assertNull(integer.getValue());
		type(integer, "5");
		assertNull(integer.getValue());

		// The short name "BigInteger" with null bounds accepts a thirty-digit number beyond the
		// range of long.
		JNumberField big = new JNumberField("BigInteger", null, null, null, true);
		type(big, "123456789012345678901234567890");
		assertEquals(new BigInteger("123456789012345678901234567890"), big.getValue());
	}

	/** Opens a JInputDialog, types into its field and presses OK; returns the dialog. */
	private static JInputDialog input(final int type, int min, int max, String typed) throws Exception {
		// The dialog is modal, so setVisible blocks until it closes and runs in the background.
		final JInputDialog dlg = new JInputDialog(new Frame(), "Input", "Enter", "Value", type, min, max);
		Gui.Async<Object> shown = async(new Callable<Object>() {
			public Object call() {
				dlg.setVisible(true);
				return null;
			}
		});
		JTextField field = find(window("Input"), JTextField.class);
		clear(field);
		type(field, typed);
		// clickLater is used because pressing OK may itself open a modal window; a plain STRING
		// shorter than min, such as "a" with min 2, raises "Alert", after which Cancel closes the
		// dialog with BUT_CANCEL.
		Gui.clickLater("Input", "OK");
		if (type == JInputDialog.STRING && typed.length() < min) {
			click("Alert", "OK");
			click("Input", "Cancel");
		}
		shown.get();
		return dlg;
	}

	@Test
	public void inputDialogReturnsCheckedInputOfEachType() throws Exception {
		final JInputDialog dlg = input(JInputDialog.STRING, 2, 6, "abc");
		assertEquals(JInputDialog.BUT_OK, dlg.getButtonAction());
		assertEquals("abc", dlg.getInput());
		// shown again and closed through the window frame, it reports Cancel
		Gui.Async<Object> again = async(new Callable<Object>() {
			public Object call() {
				dlg.setVisible(true);
				return null;
			}
		});
		final Window shown = window("Input");
		edt(new Runnable() {
			public void run() {
				// A WINDOW_CLOSING event acts as the frame's close button and must count as
				// Cancel.
				shown.dispatchEvent(new WindowEvent(shown, WindowEvent.WINDOW_CLOSING));
			}
		});
		again.get();
		assertEquals(JInputDialog.BUT_CANCEL, dlg.getButtonAction());
		assertEquals("ABC", input(JInputDialog.STRING_UPPER_CASE, 2, 6, "abc").getInput());
		assertEquals("222", input(JInputDialog.INTEGER, 5, 222, "222").getInput());
		assertEquals("4.5", input(JInputDialog.DECIMAL, 0, 5, "4.5").getInput());
		assertEquals(JInputDialog.BUT_CANCEL, input(JInputDialog.STRING, 2, 6, "a").getButtonAction());
	}

	@Test
	public void stringFieldRefusesTextBeyondItsLength() throws Exception {
		// Length 4: "abcd" fills the field and "e" is refused; in the upper-case field "xY"
		// becomes "XY", and "zz" would make four characters, more than 3, so the whole insert is
		// refused.
		JStringField field = new JStringField(4);
		type(field, "abcd");
		typeRefused(field, "e");
		assertEquals("abcd", field.getText());
		JUpperCaseField upper = new JUpperCaseField(3);
		type(upper, "xY");
		assertEquals("XY", upper.getText());
		typeRefused(upper, "zz");
		assertEquals("XY", upper.getText());
	}
}
