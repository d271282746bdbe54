/*
 * Tests the table cell classes: a month calendar model and table, a holiday calendar, a universal
 * editor and renderer that choose a component by the value's class, and boolean, date, small text,
 * multi-line and combo cells. Most tests build a one-row table with the table helper, so each
 * column's class is the class of its value. They then ask an editor or renderer for its component
 * directly instead of clicking. Dialog tests start the edit apart from this thread, then drive the
 * dialog by its title and button labels.
 */
package com.velbelix.swing.table;

import static com.velbelix.Gui.async;
import static com.velbelix.Gui.click;
import static com.velbelix.Gui.edt;
import static com.velbelix.Gui.find;
import static com.velbelix.Gui.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.After;
import org.junit.Test;

import com.velbelix.Gui;
import com.velbelix.swing.JBlowUpTextField;
import com.velbelix.swing.JDateField;

public class TableCellsTest {

	@After
	public void tearDown() {
		Gui.disposeAll();
	}

	/** A one-row table whose column classes are those of its values. */
	private static JTable table(Object... row) {
		// getColumnClass reads row 0, so a null value in the row would throw a
		// NullPointerException; every caller here passes non-null values.
		DefaultTableModel model = new DefaultTableModel(new Object[][] { row }, new Object[row.length]) {
			public Class<?> getColumnClass(int column) {
				return getValueAt(0, column).getClass();
			}
		};
		return new JTable(model);
	}

	@Test
	public void monthTableLaysOutAMonthThatStartsOnMonday() {
		MonthTableModel feb2021 = new MonthTableModel(2021, 2);
		// February 2021 begins on a Monday, so day 1 sits in column 0 and the 28 days fill exactly
		// four rows. Day d is at row (d-1)/7 and column (d-1)%7; for example, day 14 is at row 1,
		// column 6.
		assertEquals(0, feb2021.getColumnIndexFirstDay());
		assertEquals(1, feb2021.getValueAt(0, 0));
		assertEquals(7, feb2021.getValueAt(0, 6));
		assertEquals(8, feb2021.getValueAt(1, 0));
		assertEquals(28, feb2021.getValueAt(3, 6));
		assertNull(feb2021.getValueAt(4, 0));
		assertEquals(1, feb2021.getRowIndex(8));
		assertEquals(6, feb2021.getColumnIndex(14));
		feb2021.setVariableRowNumber(true);
		assertEquals(4, feb2021.getRowCount());
		// August 2021 starts on a Sunday, the last column
		MonthTableModel aug2021 = new MonthTableModel(2021, 8);
		assertNull(aug2021.getValueAt(0, 5));
		assertEquals(1, aug2021.getValueAt(0, 6));
		assertEquals(2, aug2021.getValueAt(1, 0));
		JMonthTable table = new JMonthTable(2021, 2);
		table.setSelectedDay(10);
		assertEquals(10, table.getSelectedDay());
	}

	@Test
	public void holidayTableDoubleClickOpensTheHolidayDialog() throws Exception {
		final JDefaultHolidayMonthTable table = new JDefaultHolidayMonthTable(2000, 12);
		assertTrue(table.isHoliday(2000, 12, 25));
		assertFalse(table.isHoliday(2000, 12, 24));
		final MonthTableModel model = (MonthTableModel) table.getModel();
		table.setSelectedDay(24);
		// The edit is queued so that this thread stays free to wait for the dialog it opens and to
		// drive it.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				table.editCellAt(model.getRowIndex(24), model.getColumnIndex(24));
			}
		});
		window("Feiertag bestimmen");
		click("Feiertag bestimmen", "ist Feiertag");
		final JTextField description = find(window("Feiertag bestimmen"), JTextField.class);
		edt(new Runnable() {
			public void run() {
				description.setText("Heiligabend");
			}
		});
		click("Feiertag bestimmen", "OK");
		Gui.gone("Feiertag bestimmen");
		// The test expects the marked day to count as a holiday in the following year too, and to
		// keep its description.
		assertTrue(table.isHoliday(2001, 12, 24));
		assertEquals("Heiligabend", table.getDescription(2000, 12, 24));
	}

	@Test
	public void universalEditorPicksAnEditorByTypeAndConvertsTheText() throws Exception {
		JTable table = table(5, Boolean.TRUE, new Date(0), "text");
		UniversalCellEditor editor = new UniversalCellEditor();
		// For the Integer the component is a text field, and its text comes back as the Integer 7.
		// The text "7x" does not parse, so stopCellEditing refuses to end the edit.
		JTextField number = (JTextField) editor.getTableCellEditorComponent(table, 5, false, 0, 0);
		number.setText("7");
		assertEquals(7, editor.getCellEditorValue());
		number.setText("7x");
		assertFalse(editor.stopCellEditing());
		JCheckBox bool = (JCheckBox) editor.getTableCellEditorComponent(table, Boolean.TRUE, false, 0, 1);
		assertTrue(bool.isSelected());
		bool.doClick();
		assertEquals(Boolean.FALSE, editor.getCellEditorValue());
		JDateField date = (JDateField) editor.getTableCellEditorComponent(table, new Date(0), false, 0, 2);
		assertEquals(new Date(0), date.getDate());
		assertEquals(new Date(0), editor.getCellEditorValue());
		((JTextField) editor.getTableCellEditorComponent(table, "text", false, 0, 3)).setText("new");
		assertEquals("new", editor.getCellEditorValue());
	}

	/** Edits a font or colour cell: its chooser opens and is closed with the given button. */
	private static Object chooseAndClose(final Object value, final String title, String button) throws Exception {
		final JTable table = table(value);
		final UniversalCellEditor editor = new UniversalCellEditor();
		// The edit runs in a separate task so this thread can wait for the chooser window and
		// press its button. get then waits for that task to finish.
		Gui.Async<Object> edited = async(new Callable<Object>() {
			public Object call() {
				return Gui.call(new Callable<Object>() {
					public Object call() {
						editor.getTableCellEditorComponent(table, value, false, 0, 0);
						return null;
					}
				});
			}
		});
		window(title);
		click(title, button);
		edited.get();
		// The value is read from the table, so the result shows what the chooser left in the cell.
		return table.getValueAt(0, 0);
	}

	@Test
	public void fontAndColourCellsKeepTheirValueWhenTheChooserIsCancelled() throws Exception {
		Font font = new Font("Dialog", Font.BOLD, 12);
		// Cancel leaves the very same object in the cell; OK writes back a font that is equal to
		// it.
		assertSame(font, chooseAndClose(font, "Choose Font", "Cancel"));
		assertEquals(font, chooseAndClose(font, "Choose Font", "OK"));
		assertSame(Color.orange, chooseAndClose(Color.orange, "Choose Color", "Cancel"));
	}

	@Test
	public void universalRendererShowsEachType() throws Exception {
		JTable table = table(new Font("Dialog", Font.PLAIN, 10), Color.red, Boolean.TRUE, 42, new Date(0));
		UniversalTableCellRenderer renderer = new UniversalTableCellRenderer();
		assertEquals("Dialog, Standard, 10", ((JLabel) renderer.getTableCellRendererComponent(table, table.getValueAt(0, 0), false, false, 0, 0)).getText());
		assertEquals(Color.red, renderer.getTableCellRendererComponent(table, Color.red, false, false, 0, 1).getBackground());
		assertTrue(((JCheckBox) renderer.getTableCellRendererComponent(table, Boolean.TRUE, false, false, 0, 2)).isSelected());
		JLabel number = (JLabel) renderer.getTableCellRendererComponent(table, 42, false, false, 0, 3);
		assertEquals("42", number.getText());
		assertEquals(JLabel.RIGHT, number.getHorizontalAlignment());
		Component date = renderer.getTableCellRendererComponent(table, new Date(0), false, false, 0, 4);
		// The expected text is built with the same pattern in the local time zone rather than
		// written out, because the epoch's local time depends on the zone.
		assertEquals(new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date(0)), ((JDateField) date).getText());
		// a moved column keeps the renderer of its own class
		JTable moved = table(Boolean.TRUE, "text");
		// moveColumn(1, 0) puts the String column at view index 0 and the Boolean column at view
		// index 1. The renderer must still give a check box for view column 1.
		moved.moveColumn(1, 0);
		assertTrue(renderer.getTableCellRendererComponent(moved, Boolean.TRUE, false, false, 0, 1) instanceof JCheckBox);
	}

	@Test
	public void boolEditorClickFlipsBetweenItsOwnValues() {
		JTable table = table("Y");
		// The editor maps its own pair of values: "Y" shows checked, a click gives "N", and null
		// shows unchecked. The no-argument editor also shows a BigDecimal zero as unchecked.
		BoolTableCellEditor editor = new BoolTableCellEditor("Y", "N");
		JCheckBox box = (JCheckBox) editor.getTableCellEditorComponent(table, "Y", false, 0, 0);
		assertTrue(box.isSelected());
		box.doClick();
		assertEquals("N", editor.getCellEditorValue());
		assertFalse(((JCheckBox) editor.getTableCellEditorComponent(table, null, false, 0, 0)).isSelected());
		assertFalse(((JCheckBox) new BoolTableCellEditor().getTableCellEditorComponent(table, new java.math.BigDecimal("0"), false, 0, 0)).isSelected());
	}

	@Test
	public void dateEditorGivesTheValueInItsClass() throws Exception {
		JTable table = table(new Date(0));
		DateTableCellEditor editor = new DateTableCellEditor("dd.MM.yyyy", Timestamp.class);
		// The incoming value is a plain Date three days after the epoch. After the field is set,
		// the editor returns the Timestamp class given to its constructor, and an empty field
		// gives null.
		JDateField field = (JDateField) editor.getTableCellEditorComponent(table, new Date(86400000L * 3), false, 0, 0);
		field.setDate("05.01.1970");
		Object value = editor.getCellEditorValue();
		assertEquals(Timestamp.class, value.getClass());
		assertEquals(new SimpleDateFormat("dd.MM.yyyy").parse("05.01.1970").getTime(), ((Timestamp) value).getTime());
		field.setDate("");
		assertNull(editor.getCellEditorValue());
	}

	@Test
	public void smallEditorsSelectTheirTextAndKeepTheirCharacters() {
		// An empty int editor shows 0. Letters and extra points are dropped ("-1a2" becomes "-12",
		// "1.5.2" becomes "1.52"). The char editor keeps only the first character and shows "a"
		// for null, and the numeric editors select all their text.
		JIntEditor ints = new JIntEditor(5);
		ints.setText("");
		assertEquals("0", ints.getText());
		assertEquals("0", ints.getSelectedText());
		ints.setText("-1a2");
		assertEquals("-12", ints.getText());
		JFloatEditor floats = new JFloatEditor(5);
		floats.setText("1.5.2");
		assertEquals("1.52", floats.getText());
		assertEquals("1.52", floats.getSelectedText());
		JCharEditor chars = new JCharEditor();
		chars.setText("xyz");
		assertEquals("x", chars.getText());
		chars.setText(null);
		assertEquals("a", chars.getText());
	}

	@Test
	public void multiLineAndComboCellsShowTheirText() {
		JTable table = table("first line\nsecond");
		MultiLineTableCellRenderer renderer = new MultiLineTableCellRenderer(8, JBlowUpTextField.BUT_LOCATION_RIGHT, new Dimension(200, 200));
		JBlowUpTextField shown = (JBlowUpTextField) renderer.getTableCellRendererComponent(table, "first line\nsecond", false, false, 0, 0);
		// The renderer shows a shortened single-line text; the editor below hands back the full
		// multi-line value.
		assertEquals("first l...", shown.getText());
		MultiLineTableCellEditor editor = new MultiLineTableCellEditor(new Dimension(200, 200));
		editor.getTableCellEditorComponent(table, "a\nb", false, 0, 0);
		assertEquals("a\nb", editor.getCellEditorValue());
		Component combo = new ComboTableCellRenderer().getTableCellRendererComponent(table, "choice", false, false, 0, 0);
		// The combo renderer's component is a container, and the shown text is in a label inside
		// it.
		assertEquals("choice", find((java.awt.Container) combo, JLabel.class).getText());
	}
}
