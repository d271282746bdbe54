/*
 * Shows text descriptions in the list and maps each one to a value of any type, so callers select
 * and read by value rather than by index or label. Both constructors build one description/value
 * pair per description, with the i-th description paired with the i-th value. setSelectedValue
 * finds a pair by its value and selects its description, and getSelectedValue goes the other way
 * by matching the selected description.
 */
package com.velbelix.swing;

import java.awt.Frame;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * A JComboBox with its value items attached.<br>
 * So when having selected a specific index (or item) you
 * can determine its value  - not by using setSelectedIndex() or setSelectItem 
 * with an integer every time.<br>
 * The value has generics Object so it can be any type.
 */
public class JLinkedComboBox extends JComboBox {

	private static Logger log = Logger.getLogger( JLinkedComboBox.class.getName() );

	/**
	 * Each element is an Object[] of {description, value}, in the same order as the items passed
	 * to the superclass.
	 */
	private Object couples[];

	public JLinkedComboBox( Object values[], String descriptions[]) {
		super( descriptions);
		
		// values must have at least as many entries as descriptions, or the loop fails with an
		// index exception; extra values are ignored.
		couples = new Object[descriptions.length];
		for ( int i = 0; i < descriptions.length; i++) {
			couples[i] = new Object[]{ descriptions[i], values[i]};
		}
	}

	public JLinkedComboBox( Vector values, String descriptions[]) {
		super( descriptions);
		couples = new Object[descriptions.length];
		for ( int i = 0; i < descriptions.length; i++) {
			couples[i] = new Object[]{ descriptions[i], values.elementAt( i)};
		}
	}

	/**
	 * Scans the pairs in order and selects the first whose value equals anObject, with a null
	 * value matching a null argument; if nothing matches, the current selection stays as it was.
	 */
	public void setSelectedValue( Object anObject) {
		for ( int i = 0; i < couples.length; i++) {
			Object couple[] = ( Object[]) couples[i];
			if ( couple[1] == null && anObject == null) {
				this.setSelectedItem( couple[0]);
				break;
			}
			if ( couple[1] != null && anObject != null && couple[1].equals( anObject)) {
				this.setSelectedItem( couple[0]);
				break;
			}
		}
	}

	public Object getSelectedValue() {
		// The selected item is matched against descriptions with equals, so with duplicate
		// descriptions the first pair's value is returned; with no selection no pair matches and
		// null is returned.
		String selection = ( String) this.getSelectedItem();
		for ( int i = 0; i < couples.length; i++) {
			Object couple[] = ( Object[]) couples[i];
			if ( couple[0].equals( selection))
				return couple[1];
		}
		// should never happen
		return null;
	}
	
	

	 public static void main ( String[] args)
	 {
	 try
	 {
	 UIManager.setLookAndFeel(
	 UIManager.getSystemLookAndFeelClassName());
	 
	 final JOkCancelDialog dialog = new JOkCancelDialog ( "Test LinkedComboBox");
	 
	 final JLinkedComboBox lcbTest = new JLinkedComboBox ( 
			 new Object[]{ new Integer(10), new Integer(20), new Integer(30), new Integer(40)},
			 new String[]{ "zehn", "zwanzig", "dreissig", "vierzig"});
	 // Value 30 is the third pair, so "dreissig" is shown as selected.
	 lcbTest.setSelectedValue( new Integer(30) );
	 dialog.getCustomPanel ().add ( lcbTest);
	 dialog.pack ();
	 dialog.centerDialog ();
	 dialog.setVisible ( true);
	 
	 if ( dialog.wasClosedWith () == JOkCancelDialog.BUT_OK)
	 {
	 JOptionPane.showMessageDialog(new Frame(),
	 "Ausgew\u00e4hlter Wert: " + lcbTest.getSelectedValue(),
	 "'OK' bet\u00e4tigt ",
	 JOptionPane.INFORMATION_MESSAGE);
	 	 
	 }
	 
	 }
	 catch (Exception e)
	 {
	 e.printStackTrace();
	 log.throwing(
	 JLinkedComboBox.class.getName(),
	 "main",
	 e);
	 }

	 }
	
}
