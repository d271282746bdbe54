package com.velbelix.swing;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;

/**
 * A dialog with a custom content panel above an OK/Cancel button row; wasClosedWith tells which
 * button closed it.
 */
public class JOkCancelDialog extends JBaseDialog
{
	private static Logger log = Logger.getLogger (JOkCancelDialog.class.getName () );

	public static int BUT_OK = 1;
	public static int BUT_CANCEL = 0;

	// Oberflächenelemente
	protected JButton butOk = new JButton ();
	protected JButton butCancel = new JButton ();
	protected JPanel customPanel = new JPanel ();
	protected JPanel buttonPanel = new JPanel ();

	/**
	 * Stays BUT_CANCEL unless OK is pressed, so closing by any other means reads as Cancel.
	 */
	protected int dialogWasColosedWith = BUT_CANCEL;     // BUT_OK, BUT_CANCEL


	public JOkCancelDialog (String title)
	{
		// This constructor makes the dialog modal.
		super (title, true);
		init ();
	}
	public JOkCancelDialog (Frame owner, String title)
	{
		super (owner, title, true);
		init ();
	}
	public JOkCancelDialog (Dialog owner, String title)
	{
		super (owner, title, true);
		init ();
	}

	public JOkCancelDialog (String title, boolean modal)
	{
		super (title, modal);
		init ();
	}
	public JOkCancelDialog (Frame owner, String title, boolean modal)
	{
		super (owner, title, modal);
		init ();
	}
	public JOkCancelDialog (Dialog owner, String title, boolean modal)
	{
		super (owner, title, modal);
		init ();
	}


	/**
	 * init Methode.
	 */
	private void init ()
	{
		customPanel.setLayout (new BorderLayout () );

		butOk.setText ("OK");
		butOk.addActionListener (new ActionListener ()
				{
				public void actionPerformed (ActionEvent e)
				{
					butOkActionPerformed (e);
				}
			} );
		// Both texts are set before the Cancel button's preferred size is copied to OK, so the
		// shared width fits the labels. Later text changes do not resize OK.
		butCancel.setText ("Cancel");
		butCancel.addActionListener (new ActionListener ()
				{
				public void actionPerformed (ActionEvent e)
				{
					butCancelActionPerformed (e);
				}
			} );

		// OK und Cancel haben die gleiche Breite
		butOk.setPreferredSize (butCancel.getPreferredSize () );

		buttonPanel.setLayout (new FlowLayout () );
		buttonPanel.add (butOk);
		buttonPanel.add (butCancel);

		getContentPane ().setLayout (new BorderLayout () );
		getContentPane ().add (customPanel, BorderLayout.CENTER);
		getContentPane ().add (buttonPanel, BorderLayout.SOUTH);

		// OK als Default Button
		getRootPane ().setDefaultButton (butOk);
	}


	/*
	 * Override setVisible um vor dem Anzeigen die Information, wie der Dialog geschlossen wurde,
	 * zurueckzusetzen
	 */
	public void setVisible (boolean b)
	{
		// Reset only when showing, so each showing starts as Cancel and a result read after hiding
		// is kept.
		if (b)
			dialogWasColosedWith = BUT_CANCEL;

		super.setVisible (b);
	}


	/**
	 * Blendet die Schaltflächen aus
	 */
	public void setButtonPanelVisible (boolean b)
	{
		buttonPanel.setVisible (b);
	}


	/**
	 * main Methode.
	 *
	 * @param String[] args
	 */
	public static void main (String[] args)
	{
		try
		{
			UIManager.setLookAndFeel (UIManager.getSystemLookAndFeelClassName ());
			JOkCancelDialog dialog = new JOkCancelDialog ("Test Dialog");

			// Tree als Beispielinhalt
			JTree tree = new JTree ();
			dialog.getCustomPanel ().add (tree);

			dialog.pack ();
			dialog.centerDialog ();

			dialog.setVisible (true);

			// setVisible(true) blocks until the modal dialog is closed, so the result is ready
			// here.
			if (dialog.wasClosedWith () == BUT_OK)
				JOptionPane.showMessageDialog (new Frame (), "Dialog wurde mit '0K' geschlossen", "Neue Eigenschaftswerte", JOptionPane.INFORMATION_MESSAGE);
		}
		catch (Exception e)
		{
			e.printStackTrace ();
			log.throwing (JOkCancelDialog.class.getName (), "main", e);
		}
	}


	/**
	 * ButOk wurde geklickt
	 *
	 * @param ActionEvent e
	 */
	protected void butOkActionPerformed (ActionEvent e)
	{
		// Methode kann nun ermitteln, mit welcher Schaltfläche der Dialog geschlossen wurde
		dialogWasColosedWith = BUT_OK;
		// The flag is set before dispose, because disposing a modal dialog lets the blocked
		// setVisible(true) caller continue and read wasClosedWith.
		dispose ();
	}


	/**
	 * getCustomPanel Methode.
	 *
	 * @return JPanel
	 */
	public JPanel getCustomPanel ()
	{
		return customPanel;
	}


	/**
	 * getButtonPanel Methode.
	 *
	 * @return JPanel
	 */
	public JPanel getButtonPanel ()
	{
		return buttonPanel;
	}


	/**
	 * Liefert den 'Ok'- oder 'Cancel'-Button
	 */
	public JButton getButton (int whitch)
	{
		// Any value other than BUT_OK returns the Cancel button.
		if (whitch == BUT_OK)
			return butOk;
		else
			return butCancel;
	}

        
	/**
	 * butCancel Methode.
	 *
	 * @param ActionEvent e
	 */
	protected void butCancelActionPerformed (ActionEvent e)
	{
		dialogWasColosedWith = BUT_CANCEL;
		dispose ();
	}


	/**
	 * wasClosedWith Methode.
	 *
	 * @return int welchen Button wurde der Dialog geschlossen wurde
	 */
	public int wasClosedWith ()
	{
		return dialogWasColosedWith;
	}


	/**
	 * Initialisiert für Programmierfehler, wenn die Abfrage 'wasClosedWith' zu einem Zeitpunkt
	 * abgefragt wird, wo der Dialog noch gar nicht geschlossen wurde
	 */
	public void initWasClosedWith (int button)
	{
		// setVisible(true) resets this to BUT_CANCEL, so a value set here before showing is
		// overwritten.
		dialogWasColosedWith = button;
	}
}
