package com.velbelix.swing.editors.beaneditor;

import com.velbelix.swing.JOptionDialog;
import com.velbelix.swing.control.action.ActionAdd;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.FocusManager;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/******************************************************************************
 * This component displays List properties of JBeanPropertyEditor. It is a
 * JPanel that consists of a toolbar(move down, move up and add buttons) and a
 * JPanel which hosts JBeanPropertyEditors, one for each list element.
 **************************************************************************** 
 */
public class JPropertyList extends JPanel
{
	private static Logger log = Logger.getLogger(JBeanPropertyEditor.class
			.getName());
	private static ImageIcon iconAdd = new ImageIcon(ActionAdd.class
			.getResource("add.gif"));
	private static ImageIcon iconUp = new ImageIcon(ActionAdd.class
			.getResource("up.gif"));
	private static ImageIcon iconDown = new ImageIcon(ActionAdd.class
			.getResource("down.gif"));
	// ******************************************************
	// Class Fields
	// ******************************************************
	
	private Class dataType;
	private Object dataObject;
	private JBeanPropertyEditor parentPropEd;
	private JPanel panelData;
	protected JLabel lbAddElement = new JLabel(iconAdd);
	protected JLabel lbMoveUp = new JLabel(iconUp);
	protected JLabel lbMoveDown = new JLabel(iconDown);
	private JPanel panelListToolbar = new JPanel(new FlowLayout(
			FlowLayout.RIGHT, 0, 0));
	private boolean isEditable = true;
	
	// ******************************************************
	// Class Methods
	// ******************************************************
	
	/**
	 * Constructor for a root PropertyList(no parent property editor) which
	 * manages list elements and displays children property editors
	 * 
	 * @param dataObject -
	 *            array or collection of objects that this editor is going to
	 *            display
	 */
	protected JPropertyList(Object dataObject)
	{
		// The root constructor uses the object's own class as the data type, so dataObject must
		// not be null here.
		this(null, dataObject.getClass(), dataObject);
	}
	
	/**
	 * Constructor for a PropertyList(parent property editor exists)
	 * 
	 * @param parentPropEd -
	 *            parent property editor
	 * @param dataType -
	 *            an array type or a type that extends the List/Set classes
	 * @param dataObject -
	 *            array or collection of objects that this editor is going to
	 *            display
	 */
	public JPropertyList(JBeanPropertyEditor parentPropEd, Class dataType,
			Object dataObject)
	{
		this.parentPropEd = parentPropEd;
		this.dataType = dataType;
		this.dataObject = dataObject;
		
		lbAddElement.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				addListElement();
			}
		});
		
		lbMoveDown.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				moveFocusedListElement(1);
			}
		});
		
		lbMoveUp.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				moveFocusedListElement(-1);
			}
		});
		
		// create toolbar
		panelListToolbar.setBorder(BorderFactory.createEmptyBorder(2, 0, 0,
				16));
		panelListToolbar.add(lbMoveDown);
		panelListToolbar.add(lbMoveUp);
		panelListToolbar.add(lbAddElement);
		
		panelData = new JPanel();
		panelData.setLayout(new BoxLayout(panelData, BoxLayout.Y_AXIS));
		
		// create content panel for property editors
		if (dataObject != null)
		{
			if (dataObject instanceof Collection)
			{
				// Collections are turned into an array so that one index based loop serves both,
				// here and when an element is added.
				dataObject = ((Collection) dataObject).toArray();
				this.dataObject = dataObject;
			}
			JBeanPropertyEditor beanPropEd;
			for (int i = 0; i < Array.getLength(dataObject); i++)
			{
				beanPropEd = new JBeanPropertyEditor(this, Array
						.get(dataObject, i), i);
				// set editable after construction
				beanPropEd.setEditable(isEditable);
				panelData.add(beanPropEd);
			}
		}
		
		// add content to property editor
		setLayout(new BorderLayout(0, 0));
		add(panelListToolbar, BorderLayout.NORTH);
		add(panelData, BorderLayout.CENTER);
	}
	
	/**
	 * make the components non editable( toolbar hidden)
	 * 
	 * @param b is it editable or not
	 */
	public void setEditable(boolean b)
	{
		this.isEditable = b;
		panelListToolbar.setVisible(isEditable);
		for (int i = 0; i < panelData.getComponentCount(); i++)
		{
			Component c = panelData.getComponent(i);
			if (c instanceof JBeanPropertyEditor)
			{
				((JBeanPropertyEditor) c).setEditable(isEditable);
			}
		}
	}
	
	public boolean isEditable()
	{
		return isEditable;
	}
	
	/**
	 * Adds a new element to the list by creating a larger array of the same
	 * component type and appending a default element.
	 * 
	 * The new element gets displayed as an additional JBeanPropertyEditor.
	 */
	private void addListElement()
	{
		try
		{
			Object oldDataObject = dataObject;
			int iElements = panelData.getComponentCount();
			
			// create list of same element type; if element type is not set the
			// list holds Objects and the new element is a String
			Class componentType = dataType.getComponentType() == null ? String.class
					: dataType.getComponentType();
			// The array grows by one element and is rebuilt with the editor count, so the editors,
			// not the old array, define the current length.
			dataObject = Array.newInstance(dataType.getComponentType() == null ? Object.class : componentType, iElements + 1);
			
			// copy data to new array(the new item stays empty and will be
			// filled in the next step)
			for (int i = 0; i < iElements; i++)
			{
				Array.set(dataObject, i, Array.get(oldDataObject, i));
			}
			
			// initialize the new element with a default value
			Object listElement;
			// Primitive types and their wrappers cannot be created by newInstance, so each gets an
			// explicit zero, false or blank value.
			if (componentType == byte.class || componentType == Byte.class)
				listElement = (byte) 0;
			else if (componentType == short.class || componentType == Short.class)
				listElement = (short) 0;
			else if (componentType == int.class || componentType == Integer.class)
				listElement = 0;
			else if (componentType == long.class || componentType == Long.class)
				listElement = 0L;
			else if (componentType == float.class || componentType == Float.class)
				listElement = 0.0f;
			else if (componentType == double.class || componentType == Double.class)
				listElement = 0.0d;
			else if (componentType == boolean.class || componentType == Boolean.class)
				listElement = false;
			else if (componentType == char.class || componentType == Character.class)
				listElement = ' ';
			else
				listElement = componentType.newInstance();
			Array.set(dataObject, iElements, listElement);
			
			// add editor to list
			JBeanPropertyEditor beanPropEditor = new JBeanPropertyEditor(this,
					listElement, iElements);
			// set editable after construction
			beanPropEditor.setEditable(isEditable);
			panelData.add(beanPropEditor);
			
			// make sure all items are visible
			if (parentPropEd != null)
			{
				// A collapsed parent is expanded so the new element is visible and can take focus.
				parentPropEd.lbExpCollapse.setIcon(iconDown);
				parentPropEd.panelExpanded.setVisible(true);
			}
			revalidate();
			validateOwningScrollPane();
			beanPropEditor.requestFocus();
		} catch (Exception ex)
		{
			JOptionDialog.showException("Error",
					"Element cannot be added to the list", ex);
		}
	}
	
	/**
	 * Removes an element from a list
	 * 
	 * @param elementIndex
	 */
	protected void removeListElement(int elementIndex)
	{
		// Removing shifts the later editors up, so their indexes and labels have to be renumbered
		// afterwards.
		panelData.remove(elementIndex);
		arrangeListElements();
		// force the layout to be recalculated
		validate();
		invalidate();
		validateOwningScrollPane();
	}
	
	/**
	 * Validates the parent scroll panel because this will force the scroll bar
	 * to adjust correctly
	 */
	private void validateOwningScrollPane()
	{
		Component c = this;
		// Only the nearest enclosing scroll pane is validated, which makes its scroll bars pick up
		// the new height.
		while ((c = c.getParent()) != null)
		{
			if (c instanceof JScrollPane)
			{
				c.validate();
				return;
			}
		}
	}
	
	private void moveFocusedListElement(int byPosition)
	{
		// see which of the child components have the focus
		Component focusOwner = FocusManager.getCurrentManager()
				.getFocusOwner();
		
		// iterate through all list items and see which one has
		// the focus
		int compCount = panelData.getComponentCount();
		
		if (compCount == 0)
		{
			JOptionPane
					.showMessageDialog(this,
							"There is no element in the list that could be moved",
							"Invalid Operation", JOptionPane.WARNING_MESSAGE);
			return;
		}
		else if (compCount == 1)
		{
			JOptionPane
					.showMessageDialog(this,
							"There is a single element in the list, hence it cannot be moved",
							"Invalid Operation", JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// iterate through the list elements
		for (int i = 0; i < compCount; i++)
		{
			// iterate upwards the parent hierarchy and see if there is a match
			Component component = focusOwner;
			// The loop walks up from the focus owner until it reaches the window, matching any
			// ancestor that is list element i. This relies on the focus owner sitting inside a
			// window.
			while (!((component = component.getParent()) instanceof Window))
			{
				if (panelData.getComponent(i) == component)
				{
					int newPosition = i + byPosition;
					if (newPosition < 0)
					{
						JOptionPane
								.showMessageDialog(
										this,
										"The focused element is on top of the list, hence it cannot be moved up.",
										"Invalid Operation",
										JOptionPane.WARNING_MESSAGE);
						return;
					}
					else if (newPosition == compCount)
					{
						JOptionPane
								.showMessageDialog(
										this,
										"The focused element is on the bottom of the list, hence it cannot be moved down.",
										"Invalid Operation",
										JOptionPane.WARNING_MESSAGE);
						return;
					}
					// Adding a component that is already in the panel moves it, so this swaps it
					// with its neighbour without removing it first.
					panelData.add(panelData.getComponent(i), i + byPosition);
					// Moving changes positions, so every editor's index and "[i] " label is
					// rebuilt to match its new slot.
					arrangeListElements();
					// restore the focus on the moved element
					focusOwner.requestFocus();
					return;
				}
			}
		}
		JOptionPane
				.showMessageDialog(
						this,
						"Please select the list element you want to moved by\n"
								+ "placing the cursor in one of it's editable fields",
						"No Element Selected", JOptionPane.INFORMATION_MESSAGE);
	}
	
	private void arrangeListElements()
	{
		int iComCount = panelData.getComponentCount();
		for (int i = 0; i < iComCount; i++)
		{
			// reset JBeanPropertyEditor index
			JBeanPropertyEditor propEd = (JBeanPropertyEditor) panelData
					.getComponent(i);
			// The cast assumes that panelData holds nothing but JBeanPropertyEditors.
			propEd.elementIndex = i;
			propEd.lbName.setText("[" + i + "] ");
		}
	}
	
	public Object getDataObject() throws Exception
	{
		// check if there is an array or list in the dataObject
		int iComCount = panelData.getComponentCount();
		// treat collection classes as array and fill the matching object
		if (dataType.getComponentType() == null)
		{
			// Collection:
			if (JBeanPropertyEditor.isTypeOf(dataType, List.class))
			{
				dataObject = new Vector();
			}
			else if (JBeanPropertyEditor.isTypeOf(dataType, Set.class))
			{
				dataObject = new HashSet();
			}
		}
		else
		{
			dataObject = Array.newInstance(dataType.getComponentType(),
					iComCount);
		}
		JBeanPropertyEditor propEd;
		// fill in all array elements
		for (int i = 0; i < iComCount; i++)
		{
			propEd = (JBeanPropertyEditor) panelData.getComponent(i);
			if (dataObject instanceof List)
			{
				((List) dataObject).add(propEd.getDataObject());
			}
			else if (dataObject instanceof Set)
			{
				((Set) dataObject).add(propEd.getDataObject());
			}
			else
			{
				// Array.set unboxes values for primitive arrays, so each editor must return a
				// value of a matching wrapper type.
				Array.set(dataObject, i, propEd.getDataObject());
			}
		}
		return dataObject;
	}
	
}
