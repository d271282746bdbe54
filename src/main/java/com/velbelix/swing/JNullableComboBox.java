package com.velbelix.swing;

import com.velbelix.swing.control.JToolBarButton;

import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.SwingConstants;

/**
 * Speziale ComboBox, die einen Null-Eintrag selbst bewerkstelligt.<br>
 */

public class JNullableComboBox extends JComboBox {

	private static Logger log = Logger.getLogger( JNullableComboBox.class
			.getName() );

	// ==============================
	// members-variables
	// ==============================

	protected static final String NULL = "< null >";

	// ===================================
	// constructors
	// ===================================
	/** Constructs a combo box containing only the null entry. */
	public JNullableComboBox() {
		super();
		// The null entry is always first, so index 0 means "no selection value".
		super.addItem( NULL );
	}

	/** Constructs a combo box with the given items and the null entry first. */
	public JNullableComboBox( Object items[]) {
		super( items);
		super.insertItemAt( NULL, 0);
	}

	/** Constructs a combo box with the given items and the null entry first. */
	public JNullableComboBox( Vector items) {
		super( items);
		super.insertItemAt( NULL, 0);
	}

	// ==============================
	// overwritten methods
	// ==============================

	public void setSelectedItem( Object anObject) {
		// null selects the null entry
		super.setSelectedItem( anObject == null ? NULL : anObject);
	}

	public Object getSelectedItem() {
		Object selectedItem = super.getSelectedItem();
		// Callers get null instead of the marker text.
		return NULL.equals ( selectedItem) ? null : selectedItem;
	}

	// ---------------------------------------------------------------
	// overwritten methods for DefaultListCellRenderer with 
	// Null-specific setText
	// ---------------------------------------------------------------
	
	/**
	 * do this if you want to display null-value differently
	 */
	public void setNullValueRenderer( String text, ImageIcon icon,
			int alignment) {
		// The renderer replaces the marker's display with the given text, icon and alignment; the
		// item itself stays the marker.
		this.setRenderer( new NullValueRenderer( text, icon,
				alignment));
	}

	public static void main ( String[] args)
	 {
	 ImageIcon nullValueIcon = new ImageIcon ( JToolBarButton.class.getResource( "remove.gif"));
	 
	 JNullableComboBox ncbTest = new JNullableComboBox (
	 new Object[]{"Hello", "World", "One Time", "More"});
	 ncbTest.setNullValueRenderer( null, nullValueIcon, SwingConstants.CENTER);
	 
	 JOkCancelDialog dlg = new JOkCancelDialog ( "Test JNullableComboBox");
	 dlg.getCustomPanel ().add ( ncbTest);
	 dlg.pack ();
	 dlg.centerDialog ();
	 dlg.setVisible ( true);
	 }
}
