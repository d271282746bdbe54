/*
 * Shows a modal message box with an icon, HTML text, either Yes/No or a single OK button, and a
 * "Don't show again" box. Each public method sets the button texts and the visibility of No, then
 * confirm shows the dialog and blocks until a button disposes it and records the answer in bYes.
 * Once the box is ticked, later calls show nothing and just return the last recorded answer, so
 * one instance is reused for a question that may be silenced.
 */
package com.velbelix.swing;

import com.velbelix.util.XString;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JIgnorableConfirmDialog extends JBaseDialog{

	/**
	 * Loaded once from resources next to this class and shared by all instances.
	 */
	private static ImageIcon iconInfo = new ImageIcon( JIgnorableConfirmDialog.class.getResource("information.png") );
	private static ImageIcon iconQuestion = new ImageIcon( JIgnorableConfirmDialog.class.getResource("question.png") );
	private static ImageIcon iconWarning = new ImageIcon( JIgnorableConfirmDialog.class.getResource("warning.png") );
	
	private JCheckBox	chbDontAskAgain = new JCheckBox( "Don't show again" );
	private JLabel		lbIcon = new JLabel( iconInfo );
	private JLabel		lbText = new JLabel();
	private JButton		butYes = new JButton( "Yes" );
	private JButton		butNo = new JButton( "No" );
	
	/**
	 * Keeps its value between showings: closing through the window frame leaves the previous
	 * answer in place, which is false before any button press.
	 */
	private boolean bYes;
	
	public JIgnorableConfirmDialog( JFrame owner, String title ){
		super( owner, title, true );

		init();
	}
	
	
	public JIgnorableConfirmDialog( JDialog owner, String title ){
		super( owner, title, true );
		
		init();
	}
	
	
	public JIgnorableConfirmDialog( String title ){
		super( title, true );
		
		init();
	}
	
	
	private void init(){
	
		butYes.setFocusPainted( false );
		butYes.addActionListener( new ActionListener(){
			public void actionPerformed( ActionEvent e ){
				bYes = true;
				dispose();
			}
		});
		
		
		// Gives No the same preferred size as Yes so the two buttons match.
		butNo.setPreferredSize( butYes.getPreferredSize() );
		butNo.setFocusPainted( false );
		butNo.addActionListener( new ActionListener(){
			public void actionPerformed( ActionEvent e ){
				bYes = false;
				dispose();
			}
		});
		
		
		
		JPanel panelButtons = new JPanel();
		panelButtons.add( butYes );
		panelButtons.add( butNo );
		
		JPanel panelIconAndText = new JPanel( new BorderLayout(10,0) );
		panelIconAndText.setBorder( BorderFactory.createEmptyBorder(5,5,5,5) );
		panelIconAndText.add( lbIcon, BorderLayout.WEST );
		panelIconAndText.add( lbText, BorderLayout.CENTER );
	
	
	
		JPanel customPanel = new JPanel( new BorderLayout() );
		customPanel.setBorder( BorderFactory.createEmptyBorder(5,5,5,5) );
		customPanel.add( panelIconAndText, BorderLayout.NORTH );
		customPanel.add( panelButtons, BorderLayout.CENTER );
		customPanel.add( chbDontAskAgain, BorderLayout.SOUTH );
		
		setContentPane( customPanel );
		setResizable( false );
		pack();
	}
	
	
	
	public boolean isAskAgain(){
		return !chbDontAskAgain.isSelected();
	}
	
	
	
	/**
	 * Uses a single OK button, and the answer from confirm is discarded.
	 */
	public void showInfo( String text ){
		butYes.setText( "OK" );
		butNo.setVisible( false );
		confirm( text, iconInfo );
	}
		
	
	
	public boolean confirmQuestion( String text ){
		butYes.setText( "Yes" );
		butNo.setVisible( true );
		return confirm( text, iconQuestion );
	}
	
	
	
	/**
	 * Returns true after OK; closing through the frame returns the previous answer instead.
	 */
	public boolean showWarning( String text ){
		butYes.setText( "OK" );
		butNo.setVisible( false );
		return confirm( text, iconWarning );
	}
		
	
	
	public boolean confirmWarning( String text ){
		butYes.setText( "Yes" );
		butNo.setVisible( true );
		return confirm( text, iconWarning );
	}
	
	
	
	private boolean confirm( String text, Icon icon ){

		if( !chbDontAskAgain.isSelected() ){
			// Plain text is wrapped in html tags, with each newline turned into a br tag, because
			// a JLabel shows several lines only as HTML. Text that already starts with the html
			// tag, in any letter case, is left alone. Example: "Save?\nNow?" becomes
			// "<html>Save?<br>Now?</html>".
			if( !text.toLowerCase().startsWith("<html>") )
				text = "<html>" + XString.replace( text, "\n", "<br>" ) + "</html>";
				
			lbText.setText( text );
			lbIcon.setIcon( icon );
			// Packs again for the new text length and re-centres the dialog before the modal
			// setVisible blocks.
			pack();
			centerDialog();
			setVisible( true );
		}

		return bYes;
	}
	
	
	public static void main( String[] args ){
		JIgnorableConfirmDialog dlg = new JIgnorableConfirmDialog( "I ask you" );
		
		// Repeats the three messages until the box is ticked; after that each call returns at
		// once.
		while( dlg.isAskAgain() ){
			dlg.confirmQuestion( "Do you want to save?\njust now?" );
			dlg.showWarning( "You are going to save\ntake care\nit's irreversible!" );
			dlg.showInfo( "Saved successfully!" );
		}
		
		System.exit( 0 );
	}
}
