/*
 * Edits one value in a row of the bean editor. The value is either a bean property, read through a
 * getter and written through a setter, or one element of a parent JPropertyList addressed by its
 * index. The constructors capture the value, init builds the row's labels and layout, and showData
 * picks a child editor by the value's runtime type. getDataObject later reads that editor back and
 * converts the result to the property's type. instantiateProperty and nullifyProperty replace the
 * value and then rerun showData, so cmpData, dataObject and the icon on lbExpCollapse must always
 * be changed together.
 */
package com.velbelix.swing.editors.beaneditor;

import com.velbelix.swing.JDateField;
import com.velbelix.swing.JOptionDialog;
import com.velbelix.swing.control.action.ActionAdd;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.Duration;
import javax.xml.datatype.XMLGregorianCalendar;

public class JBeanPropertyEditor extends JPanel {
	private static Logger log = Logger.getLogger(JBeanPropertyEditor.class.getName());
	private static ImageIcon iconInstantiate = new ImageIcon(ActionAdd.class.getResource("add.gif"));
	private static ImageIcon iconNullify = new ImageIcon(ActionAdd.class.getResource("delete.gif"));
	private static ImageIcon iconRight = new ImageIcon(ActionAdd.class.getResource("right.gif"));
	private static ImageIcon iconDown = new ImageIcon(ActionAdd.class.getResource("down.gif"));
	private static ImageIcon iconEmpty = new ImageIcon(ActionAdd.class.getResource("transparent16.gif"));

	private JPropertyList parentPropList;
	protected Method getterMethod, setterMethod;
	private Object dataObject;
	/**
	 * originalDataType keeps the declared type so nullifyProperty can undo a type picked in
	 * instantiateProperty, and so a Duration property is still recognized after its value has
	 * become a Long.
	 */
	private Class<?> originalDataType, dataType;
	/**
	 * Stays -1 for bean properties; a list element keeps its position here, which is used for its
	 * label and passed to removeListElement.
	 */
	protected int elementIndex = -1;

	protected JLabel lbExpCollapse, lbName;
	private JLabel lbThereIsMore, lbInstantiate;
	private JComponent cmpData;
	private JPanel panelNullify = new JPanel(new BorderLayout(0, 0));
	protected JPanel panelExpanded = new JPanel(new BorderLayout(0, 0));
	private JPanel panelData = new JPanel(new BorderLayout(0, 0));
	private boolean isEditable = true;

	/**
	 * Date-like values are normalized before init runs. An XMLGregorianCalendar is wrapped in
	 * PlaceHolderDate, a Duration becomes its length in milliseconds measured from the current
	 * moment, and a Calendar becomes its Date, so showData only needs number and date editors for
	 * them; getDataObject converts them back.
	 */
	protected JBeanPropertyEditor(Object bean, Method getterMethod, Method setterMethod) throws Exception {
		this.dataObject = getterMethod.invoke(bean);
		if (this.dataObject instanceof XMLGregorianCalendar) {
			this.dataObject = new PlaceHolderDate((XMLGregorianCalendar) this.dataObject);
		} else if (this.dataObject instanceof Duration) {
			this.dataObject = ((Duration) this.dataObject).getTimeInMillis(new Date());
		} else if (this.dataObject instanceof java.util.Calendar) {
			this.dataObject = ((Calendar) this.dataObject).getTime();
		}
		this.getterMethod = getterMethod;
		this.setterMethod = setterMethod;
		this.init(getPrintablePropertyName(getterMethod.getName()) + ": ");
	}

	/**
	 * A list element has neither getter nor setter, so dataType stays null and the label is just
	 * the index, e.g. "[2] ".
	 */
	protected JBeanPropertyEditor(JPropertyList parentPropList, Object dataObject, int elementIndex) {
		this.dataObject = dataObject;
		this.parentPropList = parentPropList;
		this.elementIndex = elementIndex;
		init("[" + elementIndex + "] ");
	}

	private void init(String propertyLabel) {
		// set data type
		if (getterMethod != null) {
			// The declared type comes from the getter's return type, or from the setter's single
			// parameter when there is no getter.
			dataType = getterMethod.getReturnType();
		} else if (setterMethod != null) {
			dataType = setterMethod.getParameterTypes()[0];
		}
		this.originalDataType = this.dataType;

		lbName = new JLabel(propertyLabel);
		lbName.setBorder(null);

		lbThereIsMore = new JLabel("...");
		lbThereIsMore.setBorder(null);
		lbThereIsMore.setVisible(false);

		// Only simple values start with the blank icon; anything else, an Enum included, starts
		// with the down arrow, which showData may still change.
		if (dataObject == null || dataObject instanceof String || dataObject instanceof Boolean || dataObject instanceof Number || dataObject instanceof Date
				|| dataObject instanceof Calendar) {
			lbExpCollapse = new JLabel(iconEmpty);
		} else {
			lbExpCollapse = new JLabel(iconDown);
		}
		lbExpCollapse.setBorder(null);
		lbExpCollapse.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				expandOrCollapse();
			}
		});

		JLabel lbNullify = new JLabel();
		lbNullify.setBorder(null);
		// Clearing is offered only where null can be written back: a getter without a setter, or a
		// primitive type, gets a blank icon with no click handler.
		if (getterMethod != null && setterMethod == null || dataType != null && dataType.isPrimitive()) {
			lbNullify.setIcon(iconEmpty);
		} else {
			lbNullify.setIcon(iconNullify);
			lbNullify.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					nullifyProperty();
				}
			});
		}
		panelNullify.add(lbNullify, BorderLayout.NORTH);

		JLabel lbExpanded = new JLabel();
		lbExpanded.setBorder(null);
		lbExpanded.setPreferredSize(new Dimension(4, 1));
		lbExpanded.setOpaque(true);
		lbExpanded.setBackground(new Color(252, 232, 169));
		lbExpanded.setBorder(BorderFactory.createLineBorder(new Color(171, 112, 17), 1));
		// This bar marks the nested area and stays hidden until showData finds a nested bean or a
		// list.
		panelExpanded.setVisible(false);
		panelExpanded.setBorder(BorderFactory.createEmptyBorder(0, 6, 0, 0));
		panelExpanded.add(lbExpanded, BorderLayout.CENTER);

		JPanel panelLabel = new JPanel(new BorderLayout(0, 0));
		panelLabel.add(lbExpCollapse, BorderLayout.WEST);
		panelLabel.add(lbName, BorderLayout.CENTER);
		JPanel panelLeft = new JPanel(new BorderLayout(0, 0));
		panelLeft.add(panelLabel, BorderLayout.NORTH);
		panelLeft.add(panelExpanded, BorderLayout.WEST);
		panelLeft.add(new JPanel(new BorderLayout(0, 0)), BorderLayout.CENTER);

		setLayout(new BorderLayout(0, 0));
		add(panelLeft, BorderLayout.WEST);
		add(panelData, BorderLayout.CENTER);
		add(panelNullify, BorderLayout.EAST);

		// show data
		try {
			showData();
		} catch (Exception ex) {
			JOptionDialog.showException(this, "Error", ex);
		}
	}

	public void setEditable(boolean editable) {
		this.isEditable = editable;

		// without a setter only nested beans and list elements stay editable
		if (this.setterMethod == null && this.parentPropList == null && !(this.cmpData instanceof JBeanEditor)) {
			this.isEditable = false;
		}

		// The checks run from specific to general, so a JFormattedTextField takes the JTextField
		// branch, while a JCheckBox or the plain JPanel holding the instantiate button falls
		// through to setEnabled.
		if (this.cmpData instanceof JPropertyField) {
			((JPropertyField) this.cmpData).setEditable(isEditable);
		} else if (this.cmpData instanceof JBeanEditor) {
			((JBeanEditor) this.cmpData).setEditable(isEditable);
		} else if (this.cmpData instanceof JPropertyList) {
			((JPropertyList) this.cmpData).setEditable(isEditable);
		} else if (this.cmpData instanceof JDateField) {
			((JDateField) this.cmpData).setEditable(isEditable);
		} else if (this.cmpData instanceof JTextField) {
			((JTextField) this.cmpData).setEditable(isEditable);
		} else if (this.cmpData instanceof JEnumField) {
			((JEnumField) this.cmpData).setEnabled(isEditable);
		} else if (this.cmpData instanceof JComponent) {
			this.cmpData.setEnabled(isEditable);
		}

		// The instantiate and clear buttons follow the edit state, so a read-only row can't switch
		// between null and a value.
		if (this.lbInstantiate != null) {
			this.lbInstantiate.setVisible(isEditable);
		}
		if (this.panelNullify != null) {
			this.panelNullify.setVisible(isEditable);
		}
	}

	public boolean isEditable() {
		return this.isEditable;
	}

	private void showData() {
		// A null value shows only the instantiate button; the clear button is hidden because there
		// is nothing to clear.
		if (dataObject == null) {
			lbInstantiate = new JLabel(iconInstantiate);
			lbInstantiate.setBorder(null);
			lbInstantiate.setToolTipText("instantiates the property");
			lbInstantiate.addMouseListener(new MouseAdapter() {

				public void mouseClicked(MouseEvent e) {
					instantiateProperty();
				}
			});
			cmpData = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
			((JPanel) cmpData).add(lbInstantiate);

			panelNullify.setVisible(false);
		} else {
			panelNullify.setVisible(true);
			if (dataObject instanceof String) {
				cmpData = new JPropertyField(dataObject.toString(), lbName.getText(), new Dimension(400, 300));
			} else if (dataObject instanceof Enum) {
				cmpData = new JEnumField((Enum) dataObject, lbName.getText(), new Dimension(400, 300));
				((JEnumField) cmpData).setEnabled(setterMethod != null);
			} else if (dataObject instanceof Boolean) {
				cmpData = new JCheckBox();
				((JCheckBox) cmpData).setHorizontalAlignment(SwingConstants.LEFT);
				((JCheckBox) cmpData).setSelected((Boolean) dataObject);
			} else if (dataObject instanceof Number) {
				cmpData = new JFormattedTextField();
				((JFormattedTextField) cmpData).setHorizontalAlignment(SwingConstants.RIGHT);
				((JFormattedTextField) cmpData).setValue(dataObject);
			} else if (dataObject instanceof Calendar) {
				cmpData = new JDateField("dd.MM.yyyy HH:mm:ss");
				((JDateField) cmpData).setDate(((Calendar) dataObject).getTime());
			} else if (dataObject instanceof Date) {
				cmpData = new JDateField("dd.MM.yyyy HH:mm:ss");
				((JDateField) cmpData).setDate((Date) dataObject);
			} else if (dataObject instanceof Object[] || dataObject instanceof Collection) {
				// Object arrays and collections get a nested list editor and start expanded; a
				// primitive array such as int[] is not an Object[] and falls through to the bean
				// editor.
				cmpData = new JPropertyList(this, dataObject.getClass(), dataObject);
				lbExpCollapse.setIcon(iconDown);
				panelExpanded.setVisible(true);
			} else {
				// Any other object gets a nested bean editor. A blank icon from init is turned
				// into the down arrow so the row starts expanded, while a row the user collapsed
				// (right arrow) keeps its bar hidden.
				if (lbExpCollapse.getIcon() == iconEmpty) {
					lbExpCollapse.setIcon(iconDown);
				}
				if (lbExpCollapse.getIcon() == iconDown) {
					panelExpanded.setVisible(true);
				}
				log.info("new JBeanEditor for property " + this.lbName.getText() + " data object = " + dataObject.getClass().getName());
				cmpData = new JBeanEditor(dataObject);

				// A nested editor with fewer than two child components is treated as having
				// nothing to expand, so the row shows no arrow and no bar.
				if (((JBeanEditor) cmpData).getComponentCount() < 2) {
					lbExpCollapse.setIcon(iconEmpty);
					panelExpanded.setVisible(false);
				}
			}
			cmpData.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.lightGray));
		}
		// Applies the stored edit state to the newly built component; setEditable also forces
		// read-only for a property without a setter.
		this.setEditable(this.isEditable);
		// The old editor is removed before the new one is added, and revalidate lays the row out
		// again.
		panelData.removeAll();
		panelData.add(lbThereIsMore, BorderLayout.WEST);
		panelData.add(cmpData, BorderLayout.CENTER);
		revalidate();
	}

	/**
	 * Branch order matters: the Duration test comes before the Number test because a Duration is
	 * held as a Long, and PlaceHolderDate is tested before the general date case.
	 */
	public Object getDataObject() throws Exception {
		Object intermedResult = null;

		// return data object
		if (this.getterMethod != null && this.setterMethod == null) {
			// A read-only property returns the value as it was captured, without reading the
			// editor.
			intermedResult = dataObject;
		} else if (dataObject == null) {
			intermedResult = null;
		} else if (dataObject instanceof String) {
			intermedResult = ((JPropertyField) cmpData).getText();
		} else if (this.originalDataType == Duration.class) {
			// For example, 90000 in the field yields a Duration of 1 minute 30 seconds.
			final Long ms = (Long) ((JFormattedTextField) this.cmpData).getValue();
			intermedResult = DatatypeFactory.newInstance().newDuration(ms.longValue());
		} else if (dataObject instanceof Number) {
			intermedResult = ((JFormattedTextField) cmpData).getValue();
		} else if (dataObject instanceof PlaceHolderDate) {
			((PlaceHolderDate) dataObject).setTime(((JDateField) cmpData).getDate().getTime());
			// The edited time is copied into the placeholder first, and the placeholder then
			// supplies the returned value.
			intermedResult = ((PlaceHolderDate) dataObject).getDataObject();
		} else if (dataObject instanceof Date || dataObject instanceof Calendar) {
			this.dataObject = ((JDateField) this.cmpData).getDate();
			// A Calendar or a subclass such as GregorianCalendar gets a GregorianCalendar back; a
			// list element, which has no data type, keeps the Date.
			if (this.dataType != null && java.util.Calendar.class.isAssignableFrom(this.dataType)) {
				GregorianCalendar cal = new GregorianCalendar();
				cal.setTime((Date) dataObject);
				dataObject = cal;
			}
			intermedResult = dataObject;
		} else if (dataObject instanceof Object[] || dataObject instanceof Collection) {
			intermedResult = ((JPropertyList) cmpData).getDataObject();
		} else {
			// Values with no branch above, such as Boolean and Enum, and nested beans are read
			// from whichever editor showData chose for them.
			if (cmpData instanceof JPropertyField) {
				intermedResult = ((JPropertyField) cmpData).getText();
			} else if (cmpData instanceof JEnumField)
				intermedResult = ((JEnumField) cmpData).getValue();
			else if (cmpData instanceof JCheckBox)
				intermedResult = new Boolean(((JCheckBox) cmpData).isSelected());
			else
				intermedResult = ((JBeanEditor) cmpData).getBean();
		}
		return intermedResult;
	}

	/**
	 * Creates a starting value for a null property from dataType and shows an editor for it. Any
	 * exception is shown in a dialog, and showData still runs with whatever value was set before
	 * the failure.
	 */
	private void instantiateProperty() {
		try {
			// A list element (no type) or an Object property asks the user for a type; any choice
			// other than double, int, float or long, including "char" and "String", yields an
			// empty String. dataType then becomes the picked class until nullifyProperty restores
			// the declared one.
			if (dataType == null || isTypeOf(dataType, Object.class)) {
				String[] dataTypeNames = new String[] { "char", "double", "int", "float", "long", "String" };
				Object dataTypeName = JOptionDialog.showObjectChooser("Choose Data Type", "Please choose the data type for \"" + this.lbName.getText().replace(": ", "") + "\"", dataTypeNames,
						300, 200);
				if (dataTypeName.equals("double")) {
					dataObject = new Double(0);
				} else if (dataTypeName.equals("int")) {
					dataObject = new Integer(0);
				} else if (dataTypeName.equals("float")) {
					dataObject = new Float(0);
				} else if (dataTypeName.equals("long")) {
					dataObject = new Long(0);
				} else {
					dataObject = "";
				}
				dataType = dataObject.getClass();
				showData();
				// Returns early because showData has already run for this branch.
				return;
			} else if (dataType.isArray()) {
				log.info("instantiate array " + dataType.getComponentType().getName());
				// Builds an array of length one holding a default element, e.g. Integer[] becomes
				// {0} and String[][] becomes {{}}.
				dataObject = Array.newInstance(dataType.getComponentType(), 1);
				Object element;
				if (dataType.getComponentType().isArray()) {
					element = Array.newInstance(dataType.getComponentType().getComponentType(), 0);
				} else if (dataType.getComponentType() == Byte.class) {
					element = new Byte((byte) 0);
				} else if (dataType.getComponentType() == Short.class) {
					element = new Short((short) 0);
				} else if (dataType.getComponentType() == Integer.class) {
					element = new Integer(0);
				} else if (dataType.getComponentType() == Long.class) {
					element = new Long(0);
				} else if (dataType.getComponentType() == Float.class) {
					element = new Float(0);
				} else if (dataType.getComponentType() == Double.class) {
					element = new Double(0);
				} else {
					// Any other component type needs a no-argument constructor the code can call;
					// otherwise the exception is caught below.
					element = dataType.getComponentType().newInstance();
				}
				Array.set(dataObject, 0, element);
			} else if (isTypeOf(dataType, Boolean.class)) {
				dataObject = new Boolean(false);
			} else if (isTypeOf(dataType, Collection.class)) {
				// A List or Set starts as the one-element String array {""}, which showData shows
				// through a list editor.
				if (isTypeOf(dataType, List.class) || isTypeOf(dataType, Set.class)) {
					dataObject = new String[] { new String() };
				} else {
					throw new Exception("Cannot create instance of class " + dataType.getName());
				}
			} else if (dataType == XMLGregorianCalendar.class) {
				dataObject = new PlaceHolderDate(XMLGregorianCalendar.class);
			} else if (originalDataType == Duration.class) {
				dataObject = new Long(0);
			} else if (isTypeOf(dataType, Calendar.class)) {
				// A Calendar starts as the current Date; getDataObject wraps it in a
				// GregorianCalendar.
				dataObject = new java.util.Date();
			} else {
				// A type without a public no-argument constructor is treated as a class of
				// constants, and the user picks one of them instead.
				boolean bInstantiatable = false;
				Constructor[] constructors = dataType.getDeclaredConstructors();
				for (int i = 0; constructors != null && i < constructors.length; i++) {
					int modifiers = constructors[i].getModifiers();
					if (Modifier.isPublic(modifiers) && constructors[i].getParameterTypes().length == 0) {
						bInstantiatable = true;
						break;
					}
				}
				if (bInstantiatable) {
					dataObject = dataType.newInstance();
				} else {
					dataObject = chooseObjectFromEnumerationClass();
				}
			}
		} catch (Exception ex) {
			JOptionDialog.showException("Error", "Error while instantiating object", ex);
		}
		showData();
	}

	/**
	 * True only for the same class or an interface the class lists directly; superclasses and
	 * inherited interfaces are not checked, so isTypeOf(ArrayList.class, Collection.class) and
	 * isTypeOf(GregorianCalendar.class, Calendar.class) are both false.
	 */
	protected static boolean isTypeOf(Class theClass, Class typeOfClass) {
		if (theClass == typeOfClass) {
			return true;
		}
		Class[] interfaces = theClass.getInterfaces();
		for (int i = 0; interfaces != null && i < interfaces.length; i++) {
			if (interfaces[i] == typeOfClass) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Collects the values of public static fields declared with exactly dataType as their type,
	 * such as enum constants, and returns the one the user picks.
	 */
	private Object chooseObjectFromEnumerationClass() throws IllegalAccessException, IllegalArgumentException {
		Vector choosableObjects = new Vector();
		Field[] fields = this.dataType.getDeclaredFields();
		for (int i = 0; fields != null && i < fields.length; i++) {
			int modifiers = fields[i].getModifiers();
			if (Modifier.isStatic(modifiers) && Modifier.isPublic(modifiers) && fields[i].getGenericType() == this.dataType) {
				choosableObjects.add(fields[i].get(null));
			}
		}
		String printablePropName = "\"" + getPrintablePropertyName(getterMethod.getName()) + "\"";
		return JOptionDialog.showObjectChooser("Choose " + printablePropName, "Please choose the value to be set to the variable " + printablePropName, choosableObjects.toArray(), 400, 300);
	}

	/**
	 * For a property, the value is reset to null and to its declared type, and showData then shows
	 * the instantiate button; for a list element, removal is delegated to the parent list by
	 * index.
	 */
	protected void nullifyProperty() {
		if (this.parentPropList == null) {
			this.dataType = this.originalDataType;
			this.dataObject = null;
			this.lbExpCollapse.setIcon(iconEmpty);
			this.panelExpanded.setVisible(false);
			this.panelNullify.setVisible(false);
			showData();
		} else {
			this.parentPropList.removeListElement(this.elementIndex);
		}
	}

	/**
	 * The arrow icon is the expansion state: blank means nothing to expand, down means expanded,
	 * right means collapsed. Collapsing hides the editor behind the "..." label.
	 */
	private void expandOrCollapse() {
		if (lbExpCollapse.getIcon() == iconEmpty) {
			return;
		}
		if (lbExpCollapse.getIcon() == iconDown) {
			lbExpCollapse.setIcon(iconRight);
			lbThereIsMore.setVisible(true);
			cmpData.setVisible(false);
			panelExpanded.setVisible(false);
		} else {
			lbExpCollapse.setIcon(iconDown);
			lbThereIsMore.setVisible(false);
			cmpData.setVisible(true);
			panelExpanded.setVisible(true);
		}
		revalidate();
	}

	/**
	 * Builds a label by dropping the first three characters and inserting a space before an
	 * uppercase letter that follows a lowercase one, and before each run of digits;
	 * "getHomeAddress2" becomes "Home Address 2". The name needs at least four characters.
	 */
	private static String getPrintablePropertyName(String getterMethodName) {
		boolean bLastPosWasNumber = false;
		String c = "" + getterMethodName.charAt(3);
		try {
			Integer.parseInt(c);
			bLastPosWasNumber = true;
		} catch (NumberFormatException ex) {
			bLastPosWasNumber = false;
		}
		StringBuilder result = new StringBuilder(c);
		for (int i = 4; i < getterMethodName.length(); i++) {
			String cPrev = c;
			c = "" + getterMethodName.charAt(i);
			// Digits pass the lowercase test, so an uppercase letter after a digit also gets a
			// space: "get2Fa" becomes "2 Fa".
			if (cPrev.toLowerCase().equals(cPrev) && !c.toLowerCase().equals(c)) {
				result.append(' ');
			}
			try {
				Integer.parseInt(c);
				if (!bLastPosWasNumber) {
					result.append(' ');
				}
				bLastPosWasNumber = true;
			} catch (NumberFormatException ex) {
				bLastPosWasNumber = false;
			}
			result.append(c);
		}
		return result.toString();
	}
}
