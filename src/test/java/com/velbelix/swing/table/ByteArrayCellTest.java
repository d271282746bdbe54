/*
 * Tests a byte-array cell editor that opens a "Binary Data" window with four text views of the
 * same bytes and a size label. openEditor builds a one-cell table, starts editing it and returns
 * the window's text fields in the order the tests index them: 0 hex, 1 octal, 2 decimal, 3
 * characters. texts joins their contents with "|" so that one assertion checks every view. Each
 * test types into one view, checks the other views and the label, then closes with OK or Cancel
 * and reads the cell back.
 */
package com.velbelix.swing.table;

import static com.velbelix.Gui.click;
import static com.velbelix.Gui.edt;
import static com.velbelix.Gui.window;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.junit.After;
import org.junit.Test;

import com.velbelix.Gui;

public class ByteArrayCellTest {

	@After
	public void tearDown() {
		Gui.disposeAll();
	}

	/**
	 * Set inside openEditor so a test can read the cell after the dialog closes; each openEditor
	 * call replaces it.
	 */
	private JTable table;

	private List<JTextField> openEditor(final Object value) {
		edt(new Runnable() {
			public void run() {
				table = new JTable(new DefaultTableModel(new Object[][] { { value } }, new Object[] { "data" }));
				table.setDefaultEditor(Object.class, new ByteArrayEditor(table));
				table.editCellAt(0, 0);
			}
		});
		return Gui.all(window("Binary Data"), JTextField.class);
	}

	private static String texts(List<JTextField> views) {
		String all = "";
		for (JTextField view : views)
			all += view.getText() + "|";
		return all;
	}

	@Test
	public void bytesShowInEveryViewAndAnEditInOneShowsInTheOthersAndOkStoresThem() {
		List<JTextField> views = openEditor(new byte[] { 65, 10, (byte) 255 });
		// Each view ends with "|". The bytes 65, 10, 255 become 41 0A FF in hex, 101 012 377 in
		// octal and 065 010 255 in padded decimal, and show as the characters A, newline and ÿ.
		assertEquals("41 0A FF|101 012 377|065 010 255|A\n\u00ff|", texts(views));
		final JTextField hex = views.get(0);
		edt(new Runnable() {
			public void run() {
				hex.setCaretPosition(hex.getDocument().getLength());
				// digit by digit, as typed: the view typed in is not rewritten under the caret
				hex.replaceSelection("4");
				hex.replaceSelection("2");
			}
		});
		assertEquals("41 0A FF 42|101 012 377 102|065 010 255 066|A\n\u00ffB|", texts(views));
		final JTextField chars = views.get(3);
		edt(new Runnable() {
			public void run() {
				chars.setCaretPosition(0);
				chars.replaceSelection("z");
			}
		});
		assertEquals("7A 41 0A FF 42", hex.getText());
		assertEquals("Size: 5Byte", lastLabel());
		click("Binary Data", "OK");
		// OK writes five bytes: the "z" typed at the start (122), the three original bytes, and
		// the 0x42 typed in hex (66) at the end.
		assertArrayEquals(new byte[] { 122, 65, 10, (byte) 255, 66 }, (byte[]) table.getValueAt(0, 0));
		assertEquals("5 bytes: 7A 41 0A FF 42", ((JLabel) new ByteArrayRenderer().getTableCellRendererComponent(table, table.getValueAt(0, 0), false, false, 0, 0)).getText());
	}

	private String lastLabel() {
		List<JLabel> labels = Gui.all(window("Binary Data"), JLabel.class);
		return labels.get(labels.size() - 1).getText();
	}

	@Test
	public void cancelKeepsTheOldBytesAndNullOrEmptyDataCanBeEdited() {
		List<JTextField> views = openEditor(new byte[] { 1 });
		final JTextField dec = views.get(2);
		edt(new Runnable() {
			public void run() {
				dec.setCaretPosition(dec.getDocument().getLength());
				dec.replaceSelection("002");
			}
		});
		click("Binary Data", "Cancel");
		assertArrayEquals(new byte[] { 1 }, (byte[]) table.getValueAt(0, 0));

		// A null cell opens with four empty views and a size of 0, and OK with no input leaves the
		// cell null.
		views = openEditor(null);
		assertEquals("||||", texts(views));
		assertEquals("Size: 0Byte", lastLabel());
		click("Binary Data", "OK");
		assertNull(table.getValueAt(0, 0));

		views = openEditor(new byte[0]);
		final JTextField oct = views.get(1);
		edt(new Runnable() {
			public void run() {
				oct.replaceSelection("101");
			}
		});
		click("Binary Data", "OK");
		assertArrayEquals(new byte[] { 65 }, (byte[]) table.getValueAt(0, 0));
	}
}
