package com.velbelix.swing;

import com.velbelix.swing.text.CheckingDocument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * Special text field for integers.
 * <p>
 * How to check the entered value:
 * <p>
 * -> The Document checks a string before it has been really inserted. Here,
 * we try to parse the hole new entered value. This will work most times.
 * However, implementation and series of key-events are vendor-dependent. This
 * means, when the parser(Long.parseLong(newvalue)) fails, it COULD be that the
 * newvalue is correct but the implementation decided to insert the whole string
 * at once instead of char-per-char. The sollution to
 * this is the focusLost-check: the field must be correct when the focus is lost
 * to another field.
 * 
 * TODO: when problems occur, extend normal AbstractDocument instead of
 * CheckingDocument
 */
public class JIntegerField extends JTextField {

	static Logger log = Logger.getLogger( JIntegerField.class.getName() );

	// ===================================
	// member-variable
	// ===================================

	/**
	 * determine wether the number is inteendet to always have a value or can be
	 * empty (if not mandatory, the empty string is interpreted as 0)
	 */
	private boolean bIsMandatory = true;

	/**
	 * Time when this field last gained the focus. The focusLost-check is
	 * skipped if the focus is lost again within 50 ms.
	 */
	private long focusGainedTime;

	/** auto-check when loosing focus ? */
	private boolean bAutoCheckEnabled = true;

	// ===================================
	// constructors
	// ===================================

	/** Constructs a JIntegerField having an initial value of 0, mandatory */
	public JIntegerField() {
		this( 0, Long.MIN_VALUE, Long.MAX_VALUE, true);
	}

	/**
	 * Constructs a JIntegerField with a initial value and minimum and maximum
	 * allowed string.
	 * - mandatory
	 */
	public JIntegerField( long value, long minValue, long maxValue) {
		this (value, minValue, maxValue, true);
	}

	/**
	 * Constructs a JIntegerField with a initial value, minimum, maximum-value
	 * and the former 'mandatory'-check.
	 * 
	 * @param value
	 *            initial value
	 * @param minValue
	 *            minimum value
	 * @param maxValue
	 *            maximum value
	 * @param bIsMandatory
	 *            Wether the number is inteendet to always have a value or can be
	 *            empty (if not mandatory, the empty string is interpreted as 0).
	 */
	public JIntegerField ( long value, long minValue, long maxValue, boolean bIsMandatory ) {
		// Columns are sized by the digit count of maxValue, e.g. 112 gives 3 columns and
		// Long.MAX_VALUE gives 19; a minus sign is not counted.
		super( Long.toString( maxValue ).length() );
		try {
			this.bIsMandatory = bIsMandatory;

			setToolTipText( "Accepts values from " + minValue + " to "
					+ maxValue );
			setHorizontalAlignment( SwingConstants.RIGHT );
			// The document must be installed before setValue, so the initial value already passes
			// through LongCheckDocument's range check.
			setDocument( new LongCheckDocument( minValue, maxValue ) );
			setValue( value );

			// focusLost-check
			addFocusListener( new FocusAdapter() {
				public void focusGained( FocusEvent e ) {
					focusGainedTime = System.currentTimeMillis();
				}

				// Temporary focus losses and losses within 50 ms of gaining focus are ignored, so
				// quick focus bounces do not raise a dialog.
				public void focusLost( FocusEvent e ) {
					if ( bAutoCheckEnabled 
								&& !e.isTemporary()
								&& 
								System.currentTimeMillis()
									- focusGainedTime > 50 
					)
						check();

				}
			} );
		
		} catch ( Exception ex ) {
			log.severe( "Error when constructing JIntegerField" );
			log.throwing( getClass().getName(), "JIntegerField", ex );
		}
	}

	/**
	 * Turns the automatic value checking ON or OFF. <br>
	 * If checking is ON, then the method check() is automatically executed when
	 * the focus leaves the field
	 */
	public void setAutoCheckEnabled ( boolean b ) {
		bAutoCheckEnabled = b;
	}

	/**
	 * returns wether the automatic value checking is ON or OFF. <br>
	 * If checking is ON, then the method check() is automatically executed when
	 * the focus leaves the field
	 */
	public boolean isAutoCheckEnabled () {
		return bAutoCheckEnabled;
	}

	/** checks the value and shows a message if it is invalid */

	public boolean check() {
		String newValue = getText();

		LongCheckDocument doc = ( LongCheckDocument ) getDocument();
		// Empty text or a lone "-" becomes minValue when mandatory, and stays empty (read as 0)
		// when optional.
		if ( newValue == null || newValue.trim().equals( "" ) || newValue.trim().equals( "-" ) )
			newValue = bIsMandatory ? "" + doc.minValue : "";

		long value = 0;
		try {
			value = Long.parseLong( newValue.equals( "" ) ? "0" : newValue );
			// Only a mandatory field writes the parsed value back, which makes an emptied field
			// show minValue.
			if (bIsMandatory)
				setValue( value );
		} catch ( Exception e ) {
			JOptionPane.showMessageDialog( this,
					"The entered value is not an integer"
							+ ", allowed are values between " + doc.minValue
							+ " and " + doc.maxValue, "Invalid Value",
					JOptionPane.WARNING_MESSAGE );
			this.requestFocus();
			return false;
		}

		// An empty optional field skips the range test, so 0 is accepted even when it lies outside
		// minValue..maxValue.
		if ( !newValue.equals( "" ) && ( value < doc.minValue
				|| value > doc.maxValue ) ) {
			JOptionPane
					.showMessageDialog(
							this,
							"The field must contain a value between "
									+ doc.minValue + " and " + doc.maxValue,
							"Invalid Value", JOptionPane.WARNING_MESSAGE );
			this.requestFocus();
			return false;
		}

		return true;
	}
	
	public Long getValue () {
		// Empty or non-numeric text throws NumberFormatException, even for an optional field whose
		// empty text check() reads as 0.
		return new Long (getText ());
	}
	

	/**
	 * Tells wether this field is mandatory. As we see, if the field is not
	 * mandatory, the empty string "" will be interpreted as 0. If it is
	 * mandatory, "" is never allowed.
	 */
	public boolean isMandatory() {
		return bIsMandatory;
	}

	/**
	 * @return the entered value as int
	 */
	public int getIntValue() {
		// Text outside the int range throws NumberFormatException even when the long range allows
		// it.
		return ( new Integer( getText().trim() ) ).intValue();
	}

	/**
	 * @return the entered value as long
	 */
	public long getLongValue() {
		return ( new Long( getText().trim() ) ).longValue();
	}

	/**
	 * @return the entered value as BigDecimal
	 */
	public BigDecimal getBigDecimalVal() {
		return new BigDecimal( getText().trim() );
	}

 public void setValue ( Integer value) { setText (value == null ? "" :
 value.toString ()); }
 
 public void setValue ( Long value) { setText (value == null ? "" :
	 value.toString ()); }
	 
 public void setValue ( BigDecimal value) { setText (value == null ? "" :
 value.toString ()); }
 
 public void setValue ( int value) { setText (Integer.toString( value) ); }

public void setValue ( long value) { setText (Long.toString( value) ); }

	public synchronized void setText(String text) {
		super.setText( text );
	}

	/**
	 * Checks each insert against the range before it reaches the text; only maxValue is enforced
	 * here, and minValue is tested in check() on focus loss.
	 */
	protected class LongCheckDocument extends CheckingDocument {
		private long minValue;

		private long maxValue;

		private boolean removeIsLastInvoked;

		private boolean removeEmptiedField;

		private String valueBeforeRemove;

		// insertString()/remove-hack implementations:

		private boolean check = true;

		public LongCheckDocument(long minValue, long maxValue) {
			this.minValue = minValue;
			this.maxValue = maxValue;
		}

		public void insertString( int offs, String str, AttributeSet a )
	            throws BadLocationException {
	        // A remove that left the check saying "empty" followed by an insert is treated as a
	        // replace; an invalid replacement puts back the text saved before the remove.
	        if ( removeIsLastInvoked && removeEmptiedField) {
	            try {
	                check(str);	// throws exception
	            }
	            catch (Exception e) {
	            	// invalid entry: the old text is restored and the user is informed
	                {
	                    // With check off, the restore bypasses validation, so valueBeforeRemove
	                    // goes back in unchanged.
	                    check = false;
	                    super.remove( 0, getLength());
	                    super.insertString( 0, valueBeforeRemove, a);
	    	            check = true;
	                }
	                
	                JOptionPane.showMessageDialog( null, e.getMessage(), "Invalid Entry",
	                		JOptionPane.WARNING_MESSAGE );
	                return;
	            }
	            
	            // The valid replacement clears the whole field first, so str replaces the text
	            // instead of being merged with leftovers.
	            check = false;
	            super.remove( 0, getLength());
	    	    check = true;
	        }
		    super.insertString( offs, str, a);
	        removeIsLastInvoked = false;

		}

		public void remove( int offs, int len ) throws BadLocationException {
			// The full text is saved on every remove so a rejected replace can be undone.
			this.valueBeforeRemove = getText( 0, getLength() );
			super.remove( offs, len );

			removeIsLastInvoked = true;
		}

		/**
		 * before the entered string is really inserted. NOT AFTER.
		 */
		protected String check(String newValue) throws Exception {
			// While the document rewrites its own text, check is false and every string passes
			// unchanged.
			if ( !check)
				return newValue;

			if ( newValue == null || newValue.trim().equals( "" ) )
			{
				removeEmptiedField = true;
				
				// an emptied mandatory field falls back to the minimum value
				if ( bIsMandatory )
			    	newValue = Long.toString ( minValue);
			    else
			    	newValue = "";
			}
			else
				removeEmptiedField = false;

			long value;
			try {
				// A lone "-" parses as 0, so a minus sign can be typed as the first character of a
				// negative number.
				value = Long.parseLong( newValue != null && !newValue.equals( "" ) && !newValue.equals( "-" ) 
							? newValue : "0" );
			} catch ( Exception e ) {
				throw new Exception( "The entered value is not an integer"
						+ ", allowed are values between " + minValue + " and "
						+ maxValue );
			}

			// Only the upper bound is tested while typing; values below minValue can still appear
			// until check() runs.
			if ( !newValue.equals( "" ) && value > maxValue ) {
				throw new Exception( "The value must not exceed " + maxValue );
			}

			// if no exception is thrown, then the string will be inserted.
            return newValue;
		}
		
	}

	public static void main( String[] args ) {
		try {
			
			UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
			// Create a dialog and add JIntegerField to it
			final JOkCancelDialog dialog = new JOkCancelDialog(
					"Test JIntegerField" );
			// mandatory, i.e. no empty string allowed
			final JIntegerField ifInteger = new JIntegerField( 2, 2, 112 );
		ifInteger.setValue(3);
			
			log.info ("ifInteger.getIntValue() = " + ifInteger.getIntValue ());
			JPanel panelFields = dialog.getCustomPanel();
			panelFields.add( ifInteger );
			JButton butValues = new JButton( "Aktuelle Werte" );
			butValues.addActionListener( new ActionListener() {
				public void actionPerformed( ActionEvent e) {
					JOptionPane.showMessageDialog( dialog,
							"int: " + ifInteger.getIntValue() + "\nlong: "
									+ ifInteger.getLongValue() + "\nLong: "
									+ ifInteger.getValue() );
				}
			} );
			dialog.getButtonPanel().add( butValues );

			dialog.pack();
			dialog.centerDialog();
			dialog.setVisible( true );

		} catch ( Exception e ) {
			e.printStackTrace();
			log.throwing( JIntegerField.class.getName(), "main", e );
		}
	}
}
