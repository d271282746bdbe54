/*
 * Combo box offering the constants of a value's enum type, with the given value preselected. The
 * constants are found by reflection over the type's public static fields of that type, and
 * getValue and setValue read and set the selection.
 */
package com.velbelix.swing.editors.beaneditor;

import java.awt.Dimension;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class JEnumField extends JComboBox {
	private static Logger log = Logger.getLogger(JEnumField.class.getName());
	protected Enum value;

	public JEnumField(Enum value, String editDialogTitle, Dimension editDialogSize) {
		this.value = value;

		Vector choosableObjects = new Vector();
		try {
			// The enum's own class, also for a constant with a body of its own.
			Field[] fields = value.getDeclaringClass().getDeclaredFields();
			for (int i = 0; fields != null && i < fields.length; i++) {
				int modifiers = fields[i].getModifiers();
				if (Modifier.isStatic(modifiers) && Modifier.isPublic(modifiers) && fields[i].getGenericType() == value.getDeclaringClass()) {
					choosableObjects.add(fields[i].get(null));
				}
			}
		} catch (Exception e) {
			// If reflection fails, the list falls back to just the current value so that it can
			// still be selected.
			choosableObjects = new Vector();
			choosableObjects.add(value);
		}
		setModel(new DefaultComboBoxModel(choosableObjects));
		installAncestorListener();
		updateUI();

		// Not editable, so only listed constants can be chosen and getValue's cast to Enum holds.
		setEditable(false);
		setSelectedItem(value);
	}

	public Enum getValue() {
		return (Enum) getSelectedItem();
	}

	public void setValue(Enum value) {
		this.setSelectedItem(value);
	}
}
