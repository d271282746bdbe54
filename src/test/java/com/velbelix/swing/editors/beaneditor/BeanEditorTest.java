/*
 * Drives JBeanEditor on the event thread with a sample bean and checks three things: it builds one
 * labelled line per getter, edits made in the line widgets reach the setters, and array, list and
 * nested-bean properties are edited through JPropertyList and inner JBeanEditor lines. The second
 * test checks that a wrapper array is replaced by a longer one when an element is added, and that
 * a DOM element comes back as the same object. Widgets are located by type with Gui.find and
 * Gui.all and driven by synthetic clicks and text replacement.
 */
package com.velbelix.swing.editors.beaneditor;

import static com.velbelix.Gui.edt;
import static com.velbelix.Gui.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JTextField;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

import com.velbelix.Gui;
import com.velbelix.swing.JDateField;

public class BeanEditorTest {

	/** Constants with bodies of their own, so each constant's class is a subclass of the enum. */
	public enum Level {
		LOW {
		},
		HIGH {
		}
	}

	public static class Address {
		private String city = "Bern";

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}
	}

	/**
	 * Sample bean with ten read-write properties plus a read-only id, so the editor should show
	 * eleven lines. It covers a primitive, a wrapper, an enum, two date types, an array, two lists
	 * and a nested bean.
	 */
	public static class Person {
		private String name = "Anna";
		private int age = 30;
		private Boolean admin = Boolean.FALSE;
		private Level level = Level.LOW;
		private Date born = new Date(0);
		private String[] tags = { "a", "b" };
		private List<String> notes = new ArrayList<String>(Arrays.asList("x"));
		private Address address = new Address();
		private GregorianCalendar due = new GregorianCalendar(2020, 0, 31);
		private List<Date> dates = new ArrayList<Date>(Arrays.asList(new Date(0)));

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getAge() {
			return age;
		}

		public void setAge(int age) {
			this.age = age;
		}

		public Boolean getAdmin() {
			return admin;
		}

		public void setAdmin(Boolean admin) {
			this.admin = admin;
		}

		public Level getLevel() {
			return level;
		}

		public void setLevel(Level level) {
			this.level = level;
		}

		public Date getBorn() {
			return born;
		}

		public void setBorn(Date born) {
			this.born = born;
		}

		public String[] getTags() {
			return tags;
		}

		public void setTags(String[] tags) {
			this.tags = tags;
		}

		public List<String> getNotes() {
			return notes;
		}

		public void setNotes(List<String> notes) {
			this.notes = notes;
		}

		public Address getAddress() {
			return address;
		}

		public void setAddress(Address address) {
			this.address = address;
		}

		public GregorianCalendar getDue() {
			return due;
		}

		public void setDue(GregorianCalendar due) {
			this.due = due;
		}

		public List<Date> getDates() {
			return dates;
		}

		public void setDates(List<Date> dates) {
			this.dates = dates;
		}

		/**
		 * Has no setter, so its line must come out read-only.
		 */
		public String getId() {
			return "P-1";
		}
	}

	/**
	 * Every child of the editor is cast to JBeanPropertyEditor, so any other child type makes this
	 * throw ClassCastException. Labels are matched as the property name followed by ": ".
	 */
	private static JBeanPropertyEditor line(JBeanEditor editor, String label) {
		for (Component c : editor.getComponents())
			if (((JBeanPropertyEditor) c).lbName.getText().equals(label + ": "))
				return (JBeanPropertyEditor) c;
		throw new AssertionError("no line " + label);
	}

	@Test
	public void eachGetterIsALineAndEditedValuesReachTheSetters() throws Exception {
		final Person person = new Person();
		final JBeanEditor editor = Gui.call(new java.util.concurrent.Callable<JBeanEditor>() {
			public JBeanEditor call() {
				return new JBeanEditor(person);
			}
		});
		// Eleven getters give eleven lines, so getClass must not produce a line.
		assertEquals(11, editor.getComponentCount());
		assertFalse(line(editor, "Id").isEditable());
		assertTrue(line(editor, "Name").isEditable());
		assertTrue(find(line(editor, "Name"), JTextField.class).isEditable());

		edt(new Runnable() {
			public void run() {
				find(line(editor, "Name"), JTextField.class).setText("Berta");
				find(line(editor, "Age"), JFormattedTextField.class).setValue(31);
				find(line(editor, "Admin"), JCheckBox.class).setSelected(true);
				find(line(editor, "Level"), JEnumField.class).setValue(Level.HIGH);
				((JDateField) find(line(editor, "Born"), JDateField.class)).setDate(new Date(86400000L));
				((JDateField) find(line(editor, "Due"), JDateField.class)).setDate(new Date(86400000L));
				// Address is shown as a nested JBeanEditor whose only text field is the city.
				find(find(line(editor, "Address"), JBeanEditor.class), JTextField.class).setText("Basel");
				JPropertyList tags = find(line(editor, "Tags"), JPropertyList.class);
				JPropertyList notes = find(line(editor, "Notes"), JPropertyList.class);
				// Adding an element appends a new element line, so the last line (size minus one)
				// is the one just added. Tags go from a, b to a, b, new and notes from x to x,
				// new.
				for (JPropertyList list : new JPropertyList[] { tags, notes }) {
					click(list.lbAddElement);
					type(element(list, Gui.all(list, JBeanPropertyEditor.class).size() - 1), "new");
				}
				// elements are typed into and removed like any editable line
				type(element(notes, 0), "y");
				// The third child of an element line is its remove control, and the first
				// component inside it is the clickable part. Clicking it on the first tag drops
				// "a", leaving b, new.
				JBeanPropertyEditor first = element(tags, 0);
				assertTrue(first.getComponent(2).isVisible());
				click(((Container) first.getComponent(2)).getComponent(0));
			}
		});
		assertTrue(editor.getBean() == person);
		assertEquals("Berta", person.getName());
		assertEquals(31, person.getAge());
		assertEquals(Boolean.TRUE, person.getAdmin());
		assertEquals(Level.HIGH, person.getLevel());
		assertEquals(new Date(86400000L), person.getBorn());
		// Due is a GregorianCalendar, yet setting a Date in its JDateField must still change the
		// calendar's time.
		assertEquals(new Date(86400000L), person.getDue().getTime());
		// Dates was never touched, so it must still hold its single epoch date.
		assertEquals(Arrays.asList(new Date(0)), person.getDates());
		assertEquals("Basel", person.getAddress().getCity());
		assertArrayEquals(new String[] { "b", "new" }, person.getTags());
		// Notes were x, new after the add, and typing "y" into element 0 replaced "x".
		assertEquals(Arrays.asList("y", "new"), person.getNotes());

		// Turning editing off must reach the nested list lines too, not only the top-level text
		// fields.
		editor.setEditable(false);
		assertFalse(find(line(editor, "Name"), JTextField.class).isEditable());
		assertFalse(find(line(editor, "Notes"), JTextField.class).isEditable());
	}

	@Test
	public void wrapperArraysGrowAndADomNodeComesBackUnchanged() throws Exception {
		final JBeanEditor numbers = Gui.call(new java.util.concurrent.Callable<JBeanEditor>() {
			public JBeanEditor call() {
				// A single-element Integer array is edited directly as the bean.
				return new JBeanEditor(new Integer[] { 7 });
			}
		});
		final JPropertyList list = find(numbers, JPropertyList.class);
		// The click is posted and the test then polls until two element lines exist, instead of
		// running it synchronously on the event thread.
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				click(list.lbAddElement);
			}
		});
		Gui.await(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return Gui.all(list, JBeanPropertyEditor.class).size() == 2;
			}
		});
		// The added wrapper element defaults to 0, and getBean returns the grown array, not the
		// original one-element array.
		assertArrayEquals(new Integer[] { 7, 0 }, (Integer[]) numbers.getBean());

		Element node = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("note");
		node.setTextContent("hello");
		// A DOM element is handed back as the same instance, with its text content unchanged.
		assertSame(node, new JBeanEditor(node).getBean());
		assertEquals("hello", node.getTextContent());
	}

	private static JBeanPropertyEditor element(JPropertyList list, int index) {
		return Gui.all(list, JBeanPropertyEditor.class).get(index);
	}

	/**
	 * Replaces the whole field text through the selection, so the typed text does not append to
	 * the old value.
	 */
	private static void type(JBeanPropertyEditor element, String text) {
		JTextField field = find(element, JTextField.class);
		field.selectAll();
		field.replaceSelection(text);
	}

	/**
	 * A single click event at (1, 1) with no modifiers.
	 */
	private static void click(Component c) {
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
	}
}
