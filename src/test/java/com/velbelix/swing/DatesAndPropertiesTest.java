/*
 * Tests the date field, the date-time chooser and the two property dialogs. Each test builds a
 * widget and changes its inner components on the event thread with edt. It then closes the
 * widget's dialog by window title and button text and asserts the values the widget gives back.
 * Modal dialogs are opened through async so the test thread can keep driving them, and get() joins
 * that call before the result is checked. tearDown calls disposeAll after every test.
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

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

import com.velbelix.Gui;
import com.velbelix.swing.table.JMonthTable;

public class DatesAndPropertiesTest {

	/**
	 * Day-only pattern used both to build input dates and to compare the text the field shows,
	 * e.g. 15.03.2024.
	 */
	private static final SimpleDateFormat DAY = new SimpleDateFormat("dd.MM.yyyy");

	@After
	public void tearDown() {
		Gui.disposeAll();
	}

	/**
	 * setVisible(true) on a modal dialog returns only when the dialog closes, so it runs through
	 * async; callers join the handle after clicking a closing button.
	 */
	private static Gui.Async<Object> show(final java.awt.Dialog dlg) {
		return async(new Callable<Object>() {
			public Object call() {
				dlg.setVisible(true);
				return null;
			}
		});
	}

	@Test
	public void dateFieldTakesTheDayChosenWithItsCalendarButton() throws Exception {
		final JDateField field = new JDateField(JDateField.DDMMYYYY);
		field.setDate(DAY.parse("15.03.2024"));
		assertEquals("15.03.2024", field.getText());
		final JLabel calendar = find(field, JLabel.class);
		// The click on the calendar label opens the modal Choose Date dialog, so it is dispatched
		// through async and joined only after OK.
		Gui.Async<Object> shown = async(new Callable<Object>() {
			public Object call() {
				calendar.dispatchEvent(new MouseEvent(calendar, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
				return null;
			}
		});
		final JMonthTable month = find(window("Choose Date"), JMonthTable.class);
		edt(new Runnable() {
			public void run() {
				// Picking day 20 keeps the month and year of 15.03.2024, as the assertion after OK
				// shows.
				month.setSelectedDay(20);
			}
		});
		click("Choose Date", "OK");
		shown.get();
		assertEquals(DAY.parse("20.03.2024"), field.getDate());
		final JTextField text = find(field, JTextField.class);
		edt(new Runnable() {
			public void run() {
				// 31 February is no real day, so the test expects isValid(false) to report false
				// for this text.
				text.setText("31.02.2024");
			}
		});
		assertFalse(field.isValid(false));
	}

	@Test
	public void dateTimeChooserClampsTheDayWhenTheMonthGetsShorterAndCancelGivesNull() throws Exception {
		final JDateTimeChooser chooser = new JDateTimeChooser("When", DAY.parse("31.03.2024"), "dd.MM.yyyy HH:mm");
		Gui.Async<Object> shown = show(chooser);
		window("When");
		// The second spinner holds the month; setting it to 2 moves 31.03.2024 into February, and
		// as 2024 is a leap year the day is clamped to 29.
		final JSpinner month = Gui.all(chooser, JSpinner.class).get(1);
		edt(new Runnable() {
			public void run() {
				month.setValue(2);
			}
		});
		click("When", "OK");
		shown.get();
		assertEquals("29.02.2024 00:00", chooser.getDateString());
		// Shown again, the chooser must drop the earlier 29.02.2024 on Cancel, so getDate returns
		// null.
		shown = show(chooser);
		click("When", "Cancel");
		shown.get();
		assertNull(chooser.getDate());
		// One WEEK added to 29.02.2024 steps seven days across the month end to 07.03.2024.
		assertEquals(DAY.parse("07.03.2024"), JDateTimeChooser.getDateAddPeriod(DAY.parse("29.02.2024"), JDateTimeChooser.WEEK, 1));
	}

	@Test
	public void propertyDialogGivesBackTheEditedValuesAfterOk() throws Exception {
		// Properties become table rows in the order added (0 Fill, 1 Font, 2 Visible, 3 Date, 4
		// Size), with the value in column 1.
		final JPropertyDialog dlg = new JPropertyDialog("Props", 5);
		dlg.addProperty("Fill", Color.lightGray);
		dlg.addProperty("Font", new Font("Dialog", Font.BOLD, 12));
		dlg.addProperty("Visible", Boolean.TRUE);
		dlg.addProperty("Date", DAY.parse("01.01.2020"));
		dlg.addProperty("Size", "medium", new Object[] { "small", "medium", "large" });
		Gui.Async<Object> shown = show(dlg);
		window("Props");
		final JTable table = dlg.getPropertyTable();
		edt(new Runnable() {
			public void run() {
				// The Visible editor is a check box whose click flips TRUE to FALSE; the Size cell
				// value is the combo box itself, so selecting on it changes the stored value.
				table.editCellAt(2, 1);
				((JCheckBox) table.getEditorComponent()).doClick();
				((JComboBox) table.getValueAt(4, 1)).setSelectedItem("large");
				table.editCellAt(3, 1);
				((JDateField) table.getEditorComponent()).getComponent(0);
			}
		});
		// The Date row's editor is a JDateField; its text field takes a date with time, which must
		// come back as a Date including 10:30.
		final JTextField dateText = find((JDateField) table.getEditorComponent(), JTextField.class);
		edt(new Runnable() {
			public void run() {
				dateText.setText("02.02.2021 10:30");
			}
		});
		click("Props", "OK");
		shown.get();
		assertEquals(Boolean.FALSE, dlg.getPropertyValue("Visible"));
		assertEquals("large", dlg.getPropertyValue("Size"));
		assertEquals(new SimpleDateFormat("dd.MM.yyyy HH:mm").parse("02.02.2021 10:30"), dlg.getPropertyValue("Date"));
		assertEquals(Color.lightGray, dlg.getPropertyValue("Fill"));
		assertEquals(new Font("Dialog", Font.BOLD, 12), dlg.getPropertyValue("Font"));
	}

	@Test
	public void propertiesDialogAddsAndRemovesRowsAndCancelKeepsTheCallersProperties() throws Exception {
		Properties props = new Properties();
		props.setProperty("host", "localhost");
		props.setProperty("port", "21");
		// The dialog works on the caller's Properties object: the assertions after OK read props
		// itself.
		final JPropertiesDialog dlg = new JPropertiesDialog(new JFrame(), props, "Settings", "Name", "Value");

		Gui.Async<Object> shown = show(dlg);
		window("Settings");
		// Add opens the modal Add Entry dialog, so it is clicked later and the test waits for that
		// window before typing the key.
		Gui.clickLater("Settings", "Add");
		JTextField key = find(window("Add Entry"), JTextField.class);
		CheckedFieldsTest.type(key, "user");
		click("Add Entry", "OK");
		Gui.gone("Add Entry");
		final JTable table = find(dlg, JTable.class);
		// Waiting for three rows (host, port, user) keeps the steps below from working on the
		// table before the new entry arrives.
		Gui.await(new Callable<Boolean>() {
			public Boolean call() {
				return table.getRowCount() == 3;
			}
		});
		edt(new Runnable() {
			public void run() {
				// Any edit left open on the new row is cancelled first so it cannot interfere with
				// setValueAt below.
				if (table.isEditing())
					table.getCellEditor().cancelCellEditing();
				for (int row = 0; row < table.getRowCount(); row++) {
					if (table.getValueAt(row, 0).equals("user"))
						table.setValueAt("anna", row, 1);
				}
				for (int row = 0; row < table.getRowCount(); row++)
					if (table.getValueAt(row, 0).equals("port"))
						table.setRowSelectionInterval(row, row);
			}
		});
		click("Settings", "Remove");
		click("Settings", "OK");
		shown.get();
		// A TreeMap sorts the keys, giving a stable string whatever the Properties hash order;
		// port is gone and user was added as anna.
		assertEquals("{host=localhost, user=anna}", new java.util.TreeMap<Object, Object>(props).toString());
		assertEquals("anna", props.getProperty("user"));
		assertEquals("localhost", props.getProperty("host"));

		shown = show(dlg);
		click("Settings", "Cancel");
		shown.get();
		shown = show(dlg);
		click("Settings", "OK");
		shown.get();
		assertEquals(2, props.size());
		assertTrue(props.containsKey("user"));
	}
}
