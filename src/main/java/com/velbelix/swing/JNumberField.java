/*
 * A text field for numbers that refuses any edit whose resulting text does not parse as a chosen
 * number type or falls outside optional bounds. The constructor reduces the given class name to
 * its last dot-separated segment. Both getValue and the inner document use that segment to pick
 * the parsing constructor. NumberDocument intercepts every insert and removal, builds the text the
 * edit would produce, parses and range-checks it, and beeps instead of applying the edit if a
 * check fails; empty text is accepted in every case. A main method shows five such fields inside a
 * JOkCancelDialog.
 */
package com.velbelix.swing;

import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class JNumberField extends JTextField
{
	private static Logger log = Logger.getLogger (JNumberField.class.getName () );

	/**
	 * Short type name such as "Integer" or "BigDecimal". It must be set before setDocument,
	 * because NumberDocument reads it on every edit.
	 */
	private String className;
	/**
	 * Source of the beep that signals a rejected edit or an unparsable value.
	 */
	private Toolkit toolkit;
	private NumberFormat formatter;


	/**
	 * 
	 * @param className Name der Zahlenklasse (dbl. java.lang.Double) (case sensitiv)
	 * @param value Startwert
	 * @param nullAllowed ob null-Werte erlaubt sind
	 */
	public JNumberField (String className, Number value, Number minValue, Number maxValue, boolean nullAllowed)
	{
		super (value == null ? new String ("") : value.toString() );
		// Nur der letzte Teil des Klassennamens wird verwendet,
		// z.B. Double für java.lang.Double
		StringTokenizer st = new StringTokenizer (className, ".");
		// The loop keeps only the final token, so "java.lang.Double" leaves "Double" and a plain
		// "Double" stays unchanged.
		while (st.hasMoreTokens () )
			this.className = st.nextToken ();

		// This first call still writes into the default document, so nothing is validated yet.
		setValue (value);

		// A null bound is printed as "null" in the tooltip text.
		setToolTipText ("values from " + minValue + " to " + maxValue + " (null is " + (nullAllowed ? "" : "not ") + "allowed)");
		setHorizontalAlignment (JTextField.RIGHT);

		toolkit = Toolkit.getDefaultToolkit ();
		formatter = NumberFormat.getNumberInstance (Locale.GERMANY);
		formatter.setParseIntegerOnly (false);

		// The new document starts empty, so the value has to be written again afterwards.
		setDocument (new NumberDocument (minValue, maxValue, nullAllowed) );
		// This time setText goes through NumberDocument: it first removes the whole text, which
		// leaves "" and is accepted, and then inserts the value, which is parsed and range-checked
		// like typed input.
		setValue (value);
	}


	/**
	 * Liefert den Wert als Objekt der Klasse z.B. als java.lang.Double
	 */
	public Number getValue ()
	{
		// Empty text maps to null whatever the type.
		if (getText () == null || getText ().equals ("") )
			return null;

        try 
		{
			// Integer needs an exact match, while the other types are matched by suffix. This
			// keeps "BigInteger" from being taken as "Integer"; any unknown name yields null.
			if (className.equals ("Integer") )
                return new Integer (getText () );
            else if (className.endsWith ("BigDecimal") )
                return new BigDecimal (getText () );
            else if (className.endsWith ("BigInteger") )
                return new BigInteger (getText () );
            else if (className.endsWith ("Byte") )
                return new Byte (getText () );
            else if (className.endsWith ("Double") )
                return new Double (getText () );
            else if (className.endsWith ("Float") )
                return new Float (getText () );
            else if (className.endsWith ("Long") )
                return new Long (getText () );
            else if (className.endsWith ("Short") )
                return new Short (getText () );
            else
                return null;        
        } 
		catch (Exception e) 
		{
            System.out.println ("getValue()");
            System.out.println ("getText(): ->" + getText () + "<-");
            log.throwing (JNumberField.class.getName (), "getValue", e);
            // Text that fails to parse gives null plus a beep, so callers cannot tell it apart
            // from an empty field.
            toolkit.beep ();
            return null;
        }			
	}


	public void setValue (Number value)
	{
        setText (value == null ? new String () : value.toString () );
	}
    
    
	/**
	 * Dokument, das nur gültige Zahlen im Wertebereich akzeptiert und ansonsten Beep ausgibt
	 */
	protected class NumberDocument extends PlainDocument
	{
		/**
		 * A null bound leaves that side of the range open.
		 */
		Number minValue;
		Number maxValue;
		boolean bNullAllowed;

        // FIXME Min - Max als Types mit Compare statt double ?
		public NumberDocument (Number minValue, Number maxValue, boolean nullAllowed)
		{
			this.maxValue = maxValue;
			this.minValue = minValue;
			this.bNullAllowed = nullAllowed;
		}


		public void insertString (int offs, String text, AttributeSet attributes) throws BadLocationException
		{
			if (text == null)
				return;

			// Den String mit eingefügten Zeichen bestimmemn
			String newString;
			// Builds the text as it would look after the insert. For example, "15" with "0"
			// inserted at offset 1 becomes "1" + "0" + "5" = "105".
			if (offs == 0)
	 		{
				if (getLength () == 0)
					newString = text;
				else
					newString = text + getText (0, getLength () );
			}
            else if (offs == getLength () )
				newString = getText (0, offs) + text;
			else
				newString = getText (0, offs) + text + getText (offs, getLength () - offs);

			// Auf Gültigkeit prüfen, ""wird automatisch akzeptiert
			if (!newString.equals (""))
			{
				Number newValue;
				try
				{
					// The whole resulting string is parsed, not just the inserted characters. A
					// partial entry that cannot stand alone, such as a lone "-", is therefore
					// refused.
					newValue = getNumber (newString);
				}
				catch (Exception e)
				{
					toolkit.beep ();
					return;
				}

				// Wertebereich prüfen
				if (!isValueWithinBoundaries (newValue) )
				{
					toolkit.beep ();
					return;
				}
			}

			// Alles ok, einfügen
			super.insertString (offs, text, attributes);
			// Listeners of the field are notified after each accepted insertion; removals do not
			// notify them.
			fireActionPerformed();
		}


		public void remove (int offs, int len) throws BadLocationException
		{
			// An empty removal at the start is a no-op and skips validation.
			if (offs == 0 && len == 0)
				return;

			// String mit entfernten Zeichen bestimmen
			String newString;			
			// Builds the text that would remain. For example, removing 2 characters at offset 1
			// from "1234" leaves "1" + "4" = "14".
			if (offs == 0)
	 		{
				if (len == getLength ())
					newString = new String ("");
				else
					newString = getText (len, getLength () - len);
			}
            else if (offs + len == getLength () )
				newString = getText (0, offs);
			else
				newString = getText (0, offs) + getText (offs + len, getLength () - offs - len);

			// Auf Gültigkeit prüfen, "" wird automatisch akzeptiert
			if (!newString.equals (""))
			{
				Number newValue;

				try
				{
					// A shortened string can still fail to parse or fall out of range, for example
					// cutting "1000" down to "000" or to "0" under a minimum of 10. Such a removal
					// is refused the same way as an insert.
					newValue = getNumber (newString);
				}
				catch (Exception e)
				{
					toolkit.beep ();
					log.throwing (JNumberField.class.getName (), "remove", e);
					return;
				}

				// Wertebereich prüfen
				if (!isValueWithinBoundaries (newValue) )
				{
					toolkit.beep ();
					return;
				}
			}

			// Alles ok, löschen
			super.remove (offs, len);
		}


		/**
		 * 
		 * @param value String der umgewandelt werden soll
		 * @return value als Zahl in der entsprechenden Klasse
		 * @throws Exception
		 */
		private Number getNumber (String value) throws Exception
		{
			// Same type dispatch as getValue, but parse failures are thrown so that the edit
			// methods can reject the change.
			if (className.equals ("Integer") )
				return new Integer (value);
			else if (className.endsWith ("BigDecimal") )
				return new BigDecimal (value);
			else if (className.endsWith ("BigInteger") )
				return new BigInteger (value);
			else if (className.endsWith ("Byte") )
				return new Byte (value);
			else if (className.endsWith ("Double") )
				return new Double (value);
			else if (className.endsWith ("Float") )
				return new Float (value);
			else if (className.endsWith ("Long") )
				return new Long (value);
			else if (className.endsWith ("Short") )
				return new Short (value);		
			else
				return null;
		}


        private boolean isValueWithinBoundaries (Number value)
		{
			// Both sides are compared as doubles, so BigInteger and BigDecimal values are rounded
			// to double precision before the check.
			if (minValue != null && value.doubleValue() < minValue.doubleValue() )
				return false;
			if (maxValue != null && value.doubleValue() > maxValue.doubleValue() )
				return false;

			return true;
		}
	}


	public static void main (String[] args)
	{
		try
		{
			UIManager.setLookAndFeel (UIManager.getSystemLookAndFeelClassName ());

			final JOkCancelDialog dialog = new JOkCancelDialog ("Test JNumberField");

			// The first argument may be a full or short class name; both forms resolve to the same
			// type.
			JNumberField nfInteger = new JNumberField ("java.lang.Integer", new Integer (100), new Integer (10), new Integer (1000), true);
			nfInteger.setToolTipText ("Integer: Initial = 100, Minimal = 10, Maximal = 1000, null");
			JNumberField nfDouble = new JNumberField ("Double", new Double (1.1), new Double (-1.1), new Double (1.1), false);
			nfDouble.setToolTipText ("Double: Initial = 1.1, Minimal = -1.1, Maximal = 1.1, not null");
			JNumberField nfFloat = new JNumberField ("Float", new Float (1.12345), new Float (-2.0), new Float (2.0), false);
			nfFloat.setToolTipText ("Float: Initial = 1.12345, Minimal = -2, Maximal = 2, not null");
			JNumberField nfByte = new JNumberField ("Byte", new Byte ("42"), new Byte ("-128"), new Byte ("127"), false);
			nfByte.setToolTipText ("Byte: Initial = 42, Minimal = -128, Maximal = 127, not null");
			// With null bounds both checks are skipped, so any integer the text can hold is
			// accepted.
			JNumberField nfBigInteger = new JNumberField ("BigInteger", null, null, null, true);
			nfBigInteger.setToolTipText ("BigInteger: Initial = null, no limits, null");

			JPanel panelFields = dialog.getCustomPanel ();
			// Five rows of label and field pairs, matching the five fields added below.
			panelFields.setLayout (new GridLayout (5, 2) );

			panelFields.add (new JLabel ("Integer:"));
			panelFields.add (nfInteger);
			panelFields.add (new JLabel ("Double:"));
			panelFields.add (nfDouble);
			panelFields.add (new JLabel ("Float:"));
			panelFields.add (nfFloat);
			panelFields.add (new JLabel ("Byte:"));
			panelFields.add (nfByte);
			panelFields.add (new JLabel ("BigInteger:"));
			panelFields.add (nfBigInteger);

			JButton butValues = new JButton ("Current Values");
			butValues.addActionListener (new ActionListener ()
			{
				public void actionPerformed (ActionEvent e)
				{
					// Reads each field through getValue, so an empty field shows as "null".
					JOptionPane.showMessageDialog (dialog,
  "Integer: " + nfInteger.getValue () + "\n" +
  "Double: " + nfDouble.getValue () + "\n" +
  "Float: " + nfFloat.getValue () + "\n" +
  "Byte: " + nfByte.getValue () + "\n" +
  "BigInteger: " + nfBigInteger.getValue ()
					);
				}
			} );
			dialog.getButtonPanel ().add (butValues);

			dialog.pack ();
			// setVisible blocks here if the dialog is modal, as it is with the title-only
			// constructor.
			dialog.centerDialog ();

			dialog.setVisible (true);
		}
		catch (Exception e)
		{
			e.printStackTrace ();
			log.throwing (JNumberField.class.getName (), "main", e);
		}
	}
}
