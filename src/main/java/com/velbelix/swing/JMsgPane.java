package com.velbelix.swing;

import com.velbelix.swing.process.SwingWorker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Logger;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * This is a good substitute for system.out when having a graphical application.
 * With right mouse click an option is given to switch the automatic scrolling
 * to the last line off and on. <br>
 * Additional the tool 'clear display' is available. <br>
 */
public class JMsgPane extends JScrollPane {

	private static Logger log = Logger.getLogger( JMsgPane.class.getName() );

	// ===================================
	// constants
	// ===================================
	public static final String INFO = "INFO";

	public static final String OK = "OK";

	public static final String ERROR = "ERROR";

	// ===================================
	// member-variables
	// ===================================

	private SimpleDateFormat tsFormat;

	/** Text Pane inside the scroll pane */
	private JTextPane textPane = new JTextPane();

	/** Object obtained from the text pane: Used for synchronization */
	private Document doc = textPane.getDocument();

	/** If true then automatical scrolling goes to last line on every new entry */
	private boolean bAutoScrollOn = true;

	/**
	 * If true, the text pane is repainted within another Thread after
	 * inserting text.
	 */
	private boolean autoInvokeRepaintThread;

	/**
	 * true while an asynchronous repaint is waiting to be executed.
	 */
	private volatile boolean repaintPending;

	// ===================================
	// constructors
	// ===================================
	
	/**
	 * creates a message pane without timestamps
	 * @param autoInvokeRepaintThread
	 */
	public JMsgPane(boolean autoInvokeRepaintThread) {
		this.autoInvokeRepaintThread = autoInvokeRepaintThread;
		init ();
	}

	/**
	 * 
	 * @param autoInvokeRepaintThread
	 * @param timeStampFormat null for the default timestamp format
	 */
	public JMsgPane(boolean autoInvokeRepaintThread, String timeStampFormat) {
		this.autoInvokeRepaintThread = autoInvokeRepaintThread;
		if ( timeStampFormat==null)
			tsFormat = new SimpleDateFormat( "[yyyy-MM-dd HH:mm:ss]");
		else
			tsFormat = new SimpleDateFormat( timeStampFormat);
	
		init();
	}

	private void init () {
		this.getViewport().add( textPane );
		textPane.setEditable( false );

		// add right click menü listener functions
		textPane.addMouseListener( new PopupListener() );

		// prepare PLAIN regular text style
		Style def = StyleContext.getDefaultStyleContext().getStyle(
				StyleContext.DEFAULT_STYLE );
		Style regular = textPane.addStyle( "regular", def );

		// monoscript font
		Font font = new Font( "Courier New", Font.PLAIN, 12 );
		// The font is set on the shared default style, which the "regular" style and the three
		// message styles inherit.
		StyleConstants.setFontFamily( def, font.getFamily() );
		StyleConstants.setFontSize( def, font.getSize() );
		StyleConstants.setItalic( def, font.isItalic() );
		StyleConstants.setBold( def, font.isBold() );
		Style s;

		// new styles
		s = textPane.addStyle( JMsgPane.INFO, regular );
		StyleConstants.setForeground( s, Color.black );

		s = textPane.addStyle( JMsgPane.OK, regular );
		StyleConstants.setForeground( s, new Color( 0, 153, 0 ) );

		s = textPane.addStyle( JMsgPane.ERROR, regular );
		StyleConstants.setForeground( s, Color.red );
	}

	/**
	 * use only when really necessary; println() is more useful
	 */
	public void setText( String text ) {
		textPane.setText( text );
	}

	// ---------------------------------------------------------------
	// internal use & public use methods for building processinformation
	// ---------------------------------------------------------------

	/** insert string to document (protected style) */
	public void println( String text, String type )
			throws BadLocationException {
		synchronized( doc ) {
			// printout to end of text
			int offset = doc.getLength();

			if ( tsFormat != null )
				text = tsFormat.format( new Date() ) + " " + text;

			// An unknown type gives a null style from getStyle, so the text is inserted without
			// attributes.
			doc.insertString( offset, text + "\n", textPane
					.getStyle( type ) );

			if ( this.autoInvokeRepaintThread )
				repaintOccasionally();
		}
	}

	/** insert newline-string to document (protected style) */
	public void newLine() {
		try {
			synchronized( doc ) {
				// printout to end of text
				int offset = doc.getLength();
				doc.insertString( offset, "\n", textPane
						.getStyle( JMsgPane.INFO ) );

				if ( this.autoInvokeRepaintThread )
					repaintOccasionally();
			}
		} catch ( BadLocationException e ) {
			log.severe( "Can't add new line to message pane" );
			log.throwing( JMsgPane.class.getName(), "newLine", e );
		}
	}

	private void repaintOccasionally() {
		// Only one repaint worker is queued at a time; lines added while one is pending are
		// painted by that worker.
		if ( this.repaintPending )
			return;

		// ------------------------
		// call swingworker Asynchron
		// ------------------------
		SwingWorker repaintWorker = new SwingWorker() {
			public Object construct() {
				textPane.repaint();
				// The flag is cleared before the caret moves, so a line added during this step
				// schedules a new repaint.
				repaintPending = false;
				if ( bAutoScrollOn )
					textPane.setCaretPosition( doc.getLength() );
				return new Object();
			}
		};
		this.repaintPending = true;
		repaintWorker.start();
	}

	/** clears display: every ouput which displays in time before this command */
	public void clearDisplay() {
		synchronized( doc ) {
			try {
				doc.remove( 0, doc.getLength() );
			} catch ( BadLocationException ex ) {
				log.severe( "clear display" );
				log.throwing( getClass().getName(), "clearDisplay", ex );
			}
		}
	}

	/** Handles mouse events: right click => popup menu */
	class PopupListener extends MouseAdapter {
		public void mousePressed( MouseEvent e ) {
			maybeShowPopup( e );
		}

		public void mouseReleased( MouseEvent e ) {
			maybeShowPopup( e );
		}

		/**
		 * isPopupTrigger is true on press on some platforms and on release on others, so both
		 * events are checked.
		 */
		public void maybeShowPopup( MouseEvent e ) {
			if ( !e.isPopupTrigger() )
				return;

			// build popup menue: 1. 'auto-scroll' checkbox, 2. clear display
			// item
			JPopupMenu popup = new JPopupMenu();

			JCheckBoxMenuItem itemAutoScroll = new JCheckBoxMenuItem(
					"Automatic Scrolling", bAutoScrollOn );
			itemAutoScroll.addActionListener( new ActionListener() {
				public void actionPerformed( ActionEvent e ) {
					bAutoScrollOn = !bAutoScrollOn;
				}
			} );

			popup.add( itemAutoScroll );

			JMenuItem itemClearDisplay = new JMenuItem( "Clear Display" );
			itemClearDisplay.addActionListener( new ActionListener() {
				public void actionPerformed( ActionEvent e ) {
					clearDisplay();
				}
			} );

			popup.add( itemClearDisplay );

			popup.show( e.getComponent(), e.getX(), e.getY() );
		}
	}

	// ---------------- handy wrapper ---------------
	/**
	 * print text in standard size and color (i.e. black)
	 */
	public void printInfo( String text ) {
		try {
			println( text, JMsgPane.INFO );
		} catch ( BadLocationException e ) {
			log.severe( "Can't print information to message pane -> "
					+ text );
			log.throwing( getClass().getName(), "printInfo", e );
		}
	}

	/**
	 * Print text in green letters
	 */
	public void printOK( String text ) {
		try {
			println( text, JMsgPane.OK );
		} catch ( BadLocationException e ) {
			log.severe( "Can't print OK text to message pane -> " + text );
			log.throwing( getClass().getName(), "printOk", e );
		}
	}

	/**
	 * print error message in red letters
	 */
	public void printError( String text ) {
		try {
			println( text, JMsgPane.ERROR );
		} catch ( BadLocationException e ) {
			log.severe( "Can't print error to message pane -> " + text );
		}
	}

	/**
	 * print error message and the stack trace in red letters; the error is
	 * logged as well
	 */
	public void printError( String text, Throwable t ) {
		try {
			StringWriter sw = new StringWriter();
			// The stack trace goes into the pane as part of the same red entry as the message.
			t.printStackTrace( new PrintWriter( sw ) );
			println( text + "\n" + sw.toString(), JMsgPane.ERROR );
			log.severe( text );
			log.throwing( getClass().getName(), "printError", t );
		} catch ( BadLocationException e ) {
			log.severe( "Can't print error to message pane -> " + text );
			log.throwing( getClass().getName(), "printError", e );
		}
	}

	public static void main( String[] args ) {

		JMsgPane msgPane = new JMsgPane( true );
		msgPane.printError( "this is an error" );
		JOkCancelDialog dlg = new JOkCancelDialog( "JMsgPane Test", true );
		dlg.getCustomPanel().add( msgPane, BorderLayout.CENTER );

		dlg.pack();
		dlg.centerDialog();
		dlg.setVisible( true );
	}

}
