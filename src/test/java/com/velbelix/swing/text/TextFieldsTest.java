/*
 * Tests text fields that filter or regroup what is typed or set: hex, float, octal, decimal and
 * single-character fields, a spinner editor, and a document that checks its text against a number
 * format, plus a font chooser. Each test builds the component directly and compares its text after
 * setText, replaceSelection or document edits.
 */
package com.velbelix.swing.text;

import static com.velbelix.Gui.edt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.text.DecimalFormat;

import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.junit.Test;

import com.velbelix.Gui;

public class TextFieldsTest {

	@Test
	public void fontChooserSelectsTheFamilyOfABoldFontAndListsEveryFamily() {
		String[] families = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		JFontChooser chooser = new JFontChooser(null);
		JList familyList = Gui.all(chooser, JList.class).get(0);
		// The family list must hold as many entries as the graphics environment reports, starting
		// with the same first family.
		assertEquals(families.length, familyList.getModel().getSize());
		assertEquals(families[0], familyList.getModel().getElementAt(0));
		chooser.setCurrentFont(new Font(families[0], Font.BOLD, 12));
		assertEquals(new Font(families[0], Font.BOLD, 12), chooser.getCurrentFont());
	}

	@Test
	public void hexAndFloatFieldsSkipRefusedCharactersWhenTyping() {
		JHexField hex = new JHexField(10);
		// Only refused characters are dropped, not the whole input: "zz0f1g" keeps 0f1, and a null
		// float text becomes "0.0".
		hex.replaceSelection("xa");
		assertEquals("a", hex.getText());
		hex.setText("zz0f1g");
		assertEquals("0f1", hex.getText());
		JFloatField number = new JFloatField(10);
		number.setText("1x2");
		assertEquals("12", number.getText());
		number.setText("-3.5.1");
		assertEquals("-3.51", number.getText());
		number.setText(null);
		assertEquals("0.0", number.getText());
	}

	@Test
	public void hexOctalAndDecimalFieldsGroupTheirDigits() {
		JHexTextField hex = new JHexTextField(10);
		hex.setText("2e002560e");
		assertEquals("2E 00 25 60 E", hex.getText());
		JOctTextField oct = new JOctTextField(10);
		oct.setText("210025602");
		assertEquals("210 025 602", oct.getText());
		JDecTextField dec = new JDecTextField(10);
		dec.setText("210025602");
		assertEquals("210 025 602", dec.getText());
		JDecTextField typed = new JDecTextField(10);
		// Typed decimal groups are capped at 255: "999" shows as 255, the x is dropped, and "01"
		// starts a new group.
		typed.replaceSelection("999x01");
		assertEquals("255 01", typed.getText());
	}

	@Test
	public void charFieldKeepsOneCharacterAndSpinnerEditorFollowsItsSpinner() throws Exception {
		JCharField c = new JCharField();
		c.setText("hello");
		assertEquals("h", c.getText());
		final JSpinner spinner = new JSpinner(new SpinnerNumberModel(5, 0, 100, 1));
		final JIntSpinnerEditor editor = new JIntSpinnerEditor(spinner, 4);
		editor.setMax(50);
		spinner.setValue(12);
		assertEquals("12", editor.getText());
		edt(new Runnable() {
			public void run() {
				// The test expects the typed 3 to be refused: placed before or after 12, it gives
				// a number above the maximum of 50.
				editor.replaceSelection("3");
			}
		});
		assertEquals("12", editor.getText());
		editor.setText("4");
		assertEquals(4, spinner.getValue());
		editor.setText("45");
		editor.getDocument().remove(1, 1);
		// Removing the second digit of "45" still pushes the remaining 4 into the spinner.
		assertEquals(4, spinner.getValue());
	}

	@Test
	public void formattedDocumentChecksAgainstItsFormat() throws Exception {
		FormattedDocument doc = new FormattedDocument(new DecimalFormat("#0.00"), false);
		// check formats the text with the DecimalFormat, so 1.5 becomes 1.50. Empty text is
		// refused until null values are allowed.
		assertEquals("1.50", doc.check("1.5"));
		try {
			doc.check("");
			fail();
		} catch (Exception e) {
			assertEquals("value is mandatory", e.getMessage());
		}
		try {
			doc.check("abc");
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().startsWith("The entered value is of wrong format"));
		}
		doc.setAllowsNullValues(true);
		assertEquals("", doc.check(""));
		doc.insertString(0, "2.25", null);
		// Removing one character at offset 3 takes the final 5 out of "2.25".
		doc.remove(3, 1);
		assertEquals("2.2", doc.getText(0, doc.getLength()));
	}
}
