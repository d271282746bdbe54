/*
 * Right-aligned text field for a decimal number, formatted and parsed with the NumberFormat given
 * to the constructor; the same format is also handed to the FormattedDocument that holds the text.
 * setValue formats a double into the text, while getValue and check parse the text back and show
 * an error dialog through JOptionDialog when parsing fails.
 */
package com.velbelix.swing;

import com.velbelix.swing.text.FormattedDocument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class JDecimalField extends JTextField {

	private static Logger log = Logger.getLogger(JDecimalField.class.getName());
	
	
	private NumberFormat format;
	
	
	
	public JDecimalField(double value, int columns, NumberFormat f) {
		super( columns );
		setHorizontalAlignment( JTextField.RIGHT );
		setDocument( new FormattedDocument( f, true ) );
		this.format = f;
		setValue( value );
	}
	
	
	/**
	 * Returns false after showing the error when the text cannot be parsed; the parsed number
	 * itself is discarded.
	 */
	public boolean check() {
		try {
			format.parse( getText() ).doubleValue();
			return true;
		}
		catch ( ParseException e ) {
			JOptionDialog.showException("Invalid Value", "The entered value is not valid", e);
		}
		return false;
	}
	
	
    /**
     * On a parse failure the error dialog is shown and 0.0 is returned, so a failed parse and a
     * typed zero both give 0.0; call check first to tell them apart.
     */
    public double getValue() {
    	double retVal = 0.0;
        try {
        	retVal = format.parse( getText() ).doubleValue();
        }
        catch ( ParseException e ) {
            JOptionDialog.showException("Invalid Value", "The entered value is not valid", e);
        }
        return retVal;
    }
    
    
    public void setValue( double value ) {
        setText( format.format( value ) );
    }
    
	
	
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName());
			JOkCancelDialog dialog = new JOkCancelDialog("Test JDecimalField");
			// With the pattern #0.00, the start value 1.2 shows as 1.20.
			final JDecimalField dfField = new JDecimalField(1.2, 6, new DecimalFormat("#0.00"));
			JPanel panelFields = dialog.getCustomPanel();
			panelFields.add(dfField);
			
			JButton butValues = new JButton("Current Value");
			butValues.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JOptionPane.showMessageDialog(dialog, "Value: " + dfField.getValue());
				}
			});
			dialog.getButtonPanel().add(butValues);
			dialog.pack();
			dialog.centerDialog();
			dialog.setVisible(true);
		}
		catch (Exception e) {
			e.printStackTrace();
			log.throwing(JDecimalField.class.getName(), "main", e);
		}
	}
	
	
}
