/*
 * Asks the user for one typed value in a modal dialog and reports whether it was confirmed. The
 * constructor stores the field type and a min and max whose meaning depends on that type, then
 * init builds the matching text field and the layout. After setVisible(true) returns, the caller
 * reads getButtonAction and getInput. The OK handler closes the dialog only when the input passes
 * the type's check, and setVisible resets the action before each showing.
 */
package com.velbelix.swing;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class JInputDialog extends JBaseDialog{
	
	/**
	 * Field type codes; any other value falls back to a plain string field.
	 */
	public static final int STRING = 1000;
	public static final int STRING_UPPER_CASE = 1010;
	public static final int INTEGER = 1100;
	public static final int DECIMAL = 1200;

	public static final int BUT_CANCEL = 0;
	public static final int BUT_OK = 1;
	
	private int iButonAction;
	private JTextArea taMessage = new JTextArea();
	private JLabel lbFieldname = new JLabel();
	private JTextField tfInput;
	private JButton butCancel = new JButton();
	private JButton butOK = new JButton();
	
	private int fieldType;
	/**
	 * For STRING and STRING_UPPER_CASE these are lengths, with the max given to the field and the
	 * min checked on OK. For INTEGER both go to JIntegerField, and for DECIMAL the max goes to
	 * JDecimalField.
	 */
	private int iMinInputSizeOrValue;
	private int iMaxInputSizeOrValue;
	

	
		
	public JInputDialog( Frame owner, String title, String message, String fieldName, int fieldType, int minInputSizeOrValue, int maxInputSizeOrValue ){
		super( owner, title, true );
		
		this.fieldType = fieldType;
		iMinInputSizeOrValue = minInputSizeOrValue;
		iMaxInputSizeOrValue = maxInputSizeOrValue;
			
		// Pads the message with a newline on each side to leave a blank line above and below it.
		taMessage.setText( "\n" + message + "\n" );
		lbFieldname.setText( fieldName + ":  " );
		// init must run before pack and requestFocus, because it is what creates tfInput.
		init();
		pack();
		tfInput.requestFocus();
	}
	
	
	/**
	 * Same steps as the Frame constructor, for a dialog owner.
	 */
	public JInputDialog( Dialog owner, String title, String message, String fieldName, int fieldType, int minInputSizeOrValue, int maxInputSizeOrValue ){
		super( owner, title, true );
			
		this.fieldType = fieldType;
		iMinInputSizeOrValue = minInputSizeOrValue;
		iMaxInputSizeOrValue = maxInputSizeOrValue;
			
		taMessage.setText( "\n" + message + "\n" );
		lbFieldname.setText( fieldName + ":  " );
		init();
		pack();
		tfInput.requestFocus();
	}
	
		
	/**
	 * Call after construction; setVisible selects the whole text, so typing replaces this value.
	 */
	public void setDefaultValue( String value ){
		tfInput.setText( value );
	}
	
	
	void init(){
		
		butCancel.setPreferredSize( new Dimension( 90, 27 ) );
		// Clicking the buttons does not take focus away from the input field.
		butCancel.setRequestFocusEnabled( false );
		butCancel.setText( "Cancel" );
		butCancel.addActionListener( new ActionListener(){
			public void actionPerformed( ActionEvent e ){
				butCancel_actionPerformed( e );
			}
		});
		
		butOK.setPreferredSize( new Dimension( 90, 27 ) );
		butOK.setRequestFocusEnabled( false );
		butOK.setText( "OK" );
		butOK.addActionListener( new ActionListener(){
			public void actionPerformed( ActionEvent e ){
				butOK_actionPerformed( e );
			}
		});

		switch( fieldType ){
			case STRING:
				tfInput = new JStringField( iMaxInputSizeOrValue );
				break;
				
			case STRING_UPPER_CASE:
				tfInput = new JUpperCaseField( iMaxInputSizeOrValue );
				break;
				
			case INTEGER:
				tfInput = new JIntegerField( iMinInputSizeOrValue, iMinInputSizeOrValue, iMaxInputSizeOrValue );
				break;
				
			case DECIMAL:
				// Passes 0.0 and the max, together with a two-decimal format.
				tfInput =  new JDecimalField( (double)0, iMaxInputSizeOrValue, new DecimalFormat("#0.00") );
				break;
				
			default:
				tfInput = new JStringField( iMaxInputSizeOrValue );
		}
			
		
		// Matches the message area to the dialog background and the label font, so the read-only
		// text looks like a label while still showing its line breaks.
		taMessage.setBackground( getContentPane().getBackground() );
		taMessage.setFont( lbFieldname.getFont() );
		taMessage.setEditable( false );

		JPanel panelCenter = new JPanel( new BorderLayout() );
		JPanel panelData = new JPanel();
		JPanel panelButtons = new JPanel();
		
		panelData.add( lbFieldname );
		panelCenter.add( taMessage, BorderLayout.NORTH );
		panelCenter.add( panelData, BorderLayout.CENTER );
		panelCenter.add( new JLabel(" "), BorderLayout.SOUTH );
		panelData.add( lbFieldname );
		panelData.add( tfInput );
		
		panelButtons.add( butOK );
		panelButtons.add( butCancel );

		getContentPane().setLayout( new BorderLayout() );
		getContentPane().add( panelCenter, BorderLayout.CENTER );
		getContentPane().add( new JLabel("   "), BorderLayout.EAST );
		getContentPane().add( new JLabel("   "), BorderLayout.WEST );
		getContentPane().add( panelButtons, BorderLayout.SOUTH );
		
		// Pressing Enter in the field triggers OK and runs the same validation.
		getRootPane().setDefaultButton( butOK );

		centerDialog();
	}
	
		

	public int getButtonAction(){
		return iButonAction;
	}
	

	public String getInput(){
		return tfInput.getText();
	}
	


	/**
	 * Turns off the integer field's automatic check before disposing; setVisible(true) turns it on
	 * again for the next showing.
	 */
	void butCancel_actionPerformed( ActionEvent e ){
		iButonAction = BUT_CANCEL;
		if( tfInput instanceof JIntegerField )
			((JIntegerField)tfInput).setAutoCheckEnabled( false );		
		dispose();
	}

	
	
	void butOK_actionPerformed( ActionEvent e ){
		
		// Example: with min 2, the entry "a" has length 1, which is less than 2, so a warning
		// appears and the dialog stays open with focus on the field.
		if( fieldType == STRING || fieldType == STRING_UPPER_CASE ){
			if( tfInput.getText().length() < iMinInputSizeOrValue ){

				JOptionPane.showMessageDialog(
					this,
					"The size of the entry must be at least " + iMinInputSizeOrValue + " characters",
					"Alert",
					JOptionPane.WARNING_MESSAGE );

				tfInput.requestFocus();
				return;
			}
		}
		
		else if( fieldType == INTEGER ){
			// The number field's own check decides; false keeps the dialog open.
			if( ((JIntegerField)tfInput).check() == false ){
				tfInput.requestFocus();
				return;
			}
		}

		else if( fieldType == DECIMAL ){
			if( ((JDecimalField)tfInput).check() == false ){
				tfInput.requestFocus();
				return;
			}
		}
			
		// Reached only when the input passed its check; disposing returns control to the caller of
		// setVisible.
		iButonAction = BUT_OK;
		dispose();
	}
	
	
	
	/**
	 * Resets state each time the dialog is shown, so a reused dialog starts as Cancel with its
	 * text selected.
	 */
	public void setVisible( boolean b ){
		if( b == true ){
			// Closing through the window frame counts as Cancel.
			iButonAction = BUT_CANCEL;
			if( tfInput instanceof JIntegerField )
				((JIntegerField)tfInput).setAutoCheckEnabled( true );

			tfInput.requestFocus();
			tfInput.selectAll();
		}

		super.setVisible( b );
	}
	
		
	
	public static void main( String[] args ){
		
		try{
			UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName() );
		}
		catch( Exception e ){
			
		}
				
		Frame frame = new Frame();
		
		while( true ){
			// Returns the index of the chosen button, or -1 if the window is closed. -1 matches no
			// case below, leaves inputDialog null and asks again.
			int fieldType = JOptionPane.showOptionDialog(
				frame,
				"Bitte Feldtyp w\u00e4hlen",
				"Test",
				JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.INFORMATION_MESSAGE,
				null,
				new String[]{"STRING", "STRING_UPPER_CASE", "INTEGER", "DECIMAL", "Close"},
				"STRING");

			JInputDialog inputDialog = null;
			
			switch( fieldType ){
				case 0: // STRING
					inputDialog = new JInputDialog( frame, "Test", "Bitte geben sie einen neuen String-Wert ein (2 - 6 Stellen)", "Wert:", STRING, 2, 6 );
					break;
				case 1:	// STRING UPPER
					inputDialog = new JInputDialog( frame, "Test", "Bitte geben sie einen neuen UpperString-Wert ein (2 - 6 Stellen)", "Wert:", STRING_UPPER_CASE, 2, 6 );
					break;
				case 2:	// INTEGER
					inputDialog = new JInputDialog( frame, "Test", "Bitte geben sie einen neuen\nganzzahligen Wert ein (min 5, max 222)", "Wert:", INTEGER, 5, 222 );
					break;
				case 3:	// DECIMAL
					inputDialog = new JInputDialog( frame, "Test", "Bitte geben sie einen neuen Dezimalwert ein\n\nEralubt sind Zahlen zwischen 0 und 5", "Wert:", DECIMAL, 0, 5 );
					break;
				case 4:	// END
					// Choosing Close ends the test loop.
					return;
			}
				
			if( inputDialog != null ){
				inputDialog.setVisible( true );
				
				if( inputDialog.getButtonAction() == BUT_OK )
					JOptionPane.showMessageDialog( frame,  "Ihre Eingabe: " + inputDialog.getInput() );
			}
		}
	}
}
