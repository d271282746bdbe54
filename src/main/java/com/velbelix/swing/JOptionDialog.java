package com.velbelix.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

/**
 * <p>Title: JOptionDialog</p>
 * <p>Description: 
 * a simple dialog which shows a list of choices, an exception
 * or a message</p>
 */ 
public class JOptionDialog extends JBaseDialog {
    /** the logger for this class */
    public static Logger log = Logger.getLogger( JOptionDialog.class.getName() );
    
    
    /** the rowheight */
    public static int ROW_HEIGHT = 20;
    /** signals that the ok-button was pushed */
    public static final int BUT_OK = 1;
    /** signals that the cancel-button was pushed */
    public static final int BUT_CANCEL = 2;
    /** signals that the yes-button was pushed */
    public static final int BUT_YES = 3;
    /** signals that the no-button was pushed */
    public static final int BUT_NO = 4;
    
    private static ImageIcon iconError = new ImageIcon(JOptionDialog.class.getResource("error.png"));

	private JButton butOk;
	private JButton butCancel;
	private JButton butYes;
	private JButton butNo;
	private JButton butMore = new JButton("More");
	private JButton butExitProgram = new JButton("Terminate");

	private int dialogWasColosedWith;
	private JList listObjects = new JList();
	private JPanel contentPanel = new JPanel();
	private JPanel butPanel = new JPanel();
	private Throwable shownException;

	private static DateFormat df = new SimpleDateFormat("yyyy.MM.dd  HH:mm:ss");
	private static int iExceptionCount = 0;
	private static boolean bShowTerminateButton = false;
	private static JButton butDummy = new JButton("Terminate");
	
	// if this value is set to true, no dialogs will be shown
	// but a runtime-exception will be thrown.
	private static boolean bConsoleMode = false;
	
	// ############################################################################
	//					Constructors
	// ############################################################################
	public JOptionDialog(String header, Object[] data) {
		super(header, true);
		initListOptionDialog(null, data);
	}

	public JOptionDialog( String header, String message, Object[] data ) {
		super(header, true);
		initListOptionDialog(message, data);
	}

	public JOptionDialog( Frame parent, String header, String message, Object[] data ) {
		super( parent, header, true );
		initListOptionDialog(message, data);
	}
	
	public JOptionDialog( Dialog parent, String header, String message, Object[] data ) {
		super( parent, header, true );
		initListOptionDialog(message, data);
	}
	
	private void initListOptionDialog(String message, Object[] data) {
		// create the list
		this.listObjects = new JList( data );
		
		// Single selection matches getSelectedObject(), which returns a single value.
		this.listObjects.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane scrollPane = new JScrollPane(this.listObjects);
		
		// initially select first row
		this.listObjects.setSelectedIndex(0);
			
		// define double-click listener
		// Listen for when the mouse is clicked.
	
		this.listObjects.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A double-click acts as OK on whatever row is currently selected.
				if (e.getClickCount() == 2) {
					buttonActionPerformed(BUT_OK);
				}
			}
		});
		
		
		this.contentPanel.setLayout( new BorderLayout() );
		if( message != null ) {
			JLabel lbMessage = new JLabel(message);
			lbMessage.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
			this.contentPanel.add( lbMessage, BorderLayout.NORTH );
		}
		this.contentPanel.add( scrollPane, BorderLayout.CENTER );
		
		this.butPanel.setLayout( new FlowLayout() );
		this.butPanel.add(getButton(BUT_OK));
		this.butPanel.add(getButton(BUT_CANCEL));
		
		this.getContentPane().setLayout( new BorderLayout() );
		this.getContentPane().add( this.contentPanel, BorderLayout.CENTER );
		this.getContentPane().add( this.butPanel, BorderLayout.SOUTH );
		
		// butOk is already set here, because getButton(BUT_OK) created it while the button panel
		// was filled. Moving this line above that call would register a null default button.
		this.getRootPane().setDefaultButton(butOk);
	}
	
	/**
	 * Creates a new dialog which shows an error.
	 * The message will be taken from the exception
	 * 
	 * @param header The title of the dialog
	 * @param exception The exception to be displayed
	 */
	public JOptionDialog( String header, Throwable exception ) {
		super( header, true );
		initExceptionDialog( null, exception );
	}
	
	/**
	 * Creates a new dialog which shows an error.<br>
	 * The message will be taken from the exception
	 * 
	 * @param parent The parent dialog
	 * @param header The title of the dialog
	 * @param exception The exception to be displayed
	 */
	public JOptionDialog( JDialog parent, String header, Throwable exception ) {
		super( parent, header, true );
		initExceptionDialog( null, exception );
	}
	
	/**
	 * Creates a new dialog which shows an error.<br>
	 * The message will be taken from the exception
	 * 
	 * @param parent The parent frame
	 * @param header The title of the dialog
	 * @param exception The exception to be displayed 
	 */
	public JOptionDialog( JFrame parent, String header, Throwable exception ) {
		super( parent, header, true );
		initExceptionDialog( null, exception );
	}
	
	/**
	 * Creates a new dialog which shows an error.
	 * 
	 * @param header The title of the dialog
	 * @param message An additional message to be displayed
	 * @param exception The exception to be displayed
	 */
	public JOptionDialog( String header, String message, Throwable exception ) {
		super( header, true );
		initExceptionDialog( message, exception );
	}
	
	/**
	 * Creates a new dialog which shows an error.
	 * 
	 * @param parent The parent dialog
	 * @param header The title of the dialog
	 * @param message An additional message to be displayed
	 * @param exception The exception to be displayed
	 */
	public JOptionDialog( JDialog parent, String header, String message, Throwable exception ) {
		super( parent, header, true );
		initExceptionDialog( message, exception );
	}
	
	/**
	 * Creates a new dialog which shows an error.
	 * 
	 * @param parent The parent frame
	 * @param header The title of the dialog
	 * @param message An additional message to be displayed
	 * @param exception The exception to be displayed
	 */
	public JOptionDialog( JFrame parent, String header, String message, Throwable exception ) {
		super( parent, header, true );
		initExceptionDialog( message, exception );
	}
	
	
	private void initExceptionDialog( String message, Throwable exception ) {
		
		shownException = exception;
		
		JTextArea taMessage;
		
		// Three cases are handled here. With no message text, toString() is shown, which is at
		// least the class name. For ClassNotFoundException and OutOfMemoryError the message alone
		// would be ambiguous, so the simple class name is put in front of it. For everything else
		// only the message is shown. A non-null message is separated by a blank line, e.g.
		// "Failed\n\nfile missing". A null exception throws NullPointerException here.
		if (exception.getMessage() == null ||
			exception.getMessage().length() == 0) {
			taMessage = new JTextArea( (message==null?"":message+"\n\n" ) + exception.toString() );
		}
		else if (exception instanceof ClassNotFoundException ||
				 exception instanceof OutOfMemoryError) {
			taMessage = new JTextArea(
				(message==null?"":message+"\n\n" ) +
				exception.getClass().getSimpleName()+": "+exception.getMessage()
			);			 	
		}
		else {
			taMessage = new JTextArea( (message==null?"":message+"\n\n" )+exception.getMessage() );			 	
		}

		// A text area normally uses a monospaced font. Borrowing the font of a JTextField makes
		// the message look like the other text fields.
		taMessage.setFont( new JTextField().getFont() );
		taMessage.setWrapStyleWord(true);
		taMessage.setEditable(false);
		// Giving the text area the panel background makes the read-only area look like a plain
		// label.
		taMessage.setBackground(contentPanel.getBackground());
		
		// Sizing from butDummy gives More the same width as the other buttons.
		butMore.setPreferredSize(butDummy.getPreferredSize());
		
		butMore.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				butMoreActionPerformed();
			}
		});

		JLabel lbErrorIcon = new JLabel(iconError);
		lbErrorIcon.setBorder(BorderFactory.createEmptyBorder(0,0,0,15));
		
		JPanel iconPanel = new JPanel(new BorderLayout(0,0));
		iconPanel.add(lbErrorIcon, BorderLayout.NORTH);
		// An empty center panel keeps the icon pinned to the top instead of stretched alongside
		// tall text.
		iconPanel.add(new JPanel(), BorderLayout.CENTER);
		
		JPanel messagePanel = new JPanel(new BorderLayout(0,0));
		messagePanel.add(iconPanel, BorderLayout.WEST);
		messagePanel.setBorder(BorderFactory.createEmptyBorder(15,15,15,15));
		messagePanel.add( taMessage, BorderLayout.CENTER );
		
		contentPanel.setLayout( new BorderLayout() );
		contentPanel.add( messagePanel, BorderLayout.NORTH );
		
		butPanel.setLayout( new FlowLayout() );
		butPanel.add(getButton(BUT_OK));
		butPanel.add(butMore);
		
		getContentPane().setLayout( new BorderLayout() );
		getContentPane().add( contentPanel, BorderLayout.CENTER );
		getContentPane().add( butPanel, BorderLayout.SOUTH );
		
		// pack() has to run before the width check below, because getWidth() is 0 until the dialog
		// has been laid out.
		pack();
		
		// check if dialog is wider than screen
		Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension screenSize  = toolkit.getScreenSize();
 		// Line wrapping stays off until the packed width plus a 20px margin exceeds the screen.
 		// Only then is wrapping enabled and the size fitted with setInsideScreen(10), so a long
 		// single-line message will not push the dialog off screen.
 		if( getWidth()+20 > screenSize.width ) {
 			// enable line wrapping
 			taMessage.setLineWrap(true);
 			// refresh size
 			setInsideScreen(10);
 		}
		

		
		this.getRootPane().setDefaultButton(butOk);
	}
	
	

	/**
	 * Creates a new dialog which shows an info message
	 * 
	 * @param header The title of the dialog
	 * @param message The message
	 */
	public JOptionDialog( String header, String message ) {
		super( header, true );

		// Info dialogs are fixed to their packed size. The sized variant below allows resizing
		// because its text scrolls.
		setResizable( false );
		// create the message
		JTextArea taMessage = new JTextArea( message );
		taMessage.setWrapStyleWord(true);
		taMessage.setEditable(false);
		taMessage.setRequestFocusEnabled(false);
		taMessage.setBackground(contentPanel.getBackground());
		taMessage.setFont( new JTextField().getFont() );

		this.contentPanel.setLayout( new BorderLayout() );
		this.contentPanel.setRequestFocusEnabled(false);

		JPanel messagePanel = new JPanel(new FlowLayout(FlowLayout.LEFT,20,20));
		messagePanel.add( taMessage );
		this.contentPanel.add( messagePanel, BorderLayout.NORTH );

		this.butPanel.setLayout( new FlowLayout() );
		this.butPanel.setRequestFocusEnabled(false);
		this.butPanel.add(getButton(BUT_OK));

		this.getContentPane().setLayout( new BorderLayout() );
		this.getContentPane().add( this.contentPanel, BorderLayout.CENTER );
		this.getContentPane().add( this.butPanel, BorderLayout.SOUTH );

		pack();
		
		this.getRootPane().setDefaultButton(butOk);
		this.getRootPane().setRequestFocusEnabled(false);
	}

	
	
	/**
	 * Creates a dialog with a message and the given buttons in a given size
	 * @param header The title of the dialog
	 * @param message The message of the dialog
	 * @param width The width of the dialog
	 * @param height The height of the dialog
	 * @param buttons an (int)array with the buttons to be displayed
	 */	
	public JOptionDialog( String header, String message, int width, int height, int[] buttons ) {
		super( header, true );

		setResizable( true );
		// create the message
		JTextArea taMessage = new JTextArea( message );
		taMessage.setWrapStyleWord(true);
		// The width is given by the caller here, so the text wraps inside the scroll pane rather
		// than scrolling sideways.
		taMessage.setLineWrap(true);
		taMessage.setEditable(false);
		taMessage.setRequestFocusEnabled(true);
		taMessage.setBackground(contentPanel.getBackground());
		taMessage.setFont( new JTextField().getFont() );

		this.contentPanel.setLayout( new BorderLayout() );
		this.contentPanel.setRequestFocusEnabled(false);

		JScrollPane messagePanel = new JScrollPane(taMessage);
		messagePanel.setBorder( BorderFactory.createEmptyBorder( 10,10,10,10 ));
		this.contentPanel.add( messagePanel, BorderLayout.CENTER );

		this.butPanel.setLayout( new FlowLayout() );
		this.butPanel.setRequestFocusEnabled(false);
		// Buttons appear in the order given. Each constant maps to a single lazily created button,
		// so a duplicate entry adds the same component again and Swing moves it rather than
		// showing two.
		for( int i=0; i < buttons.length; i++ ) {
			this.butPanel.add(getButton(buttons[i]));
		}

		this.getContentPane().setLayout( new BorderLayout() );
		this.getContentPane().add( this.contentPanel, BorderLayout.CENTER );
		this.getContentPane().add( this.butPanel, BorderLayout.SOUTH );
		
		this.setSize( width, height );
		
		// The first entry of buttons becomes the default for Enter, so an empty array throws
		// ArrayIndexOutOfBoundsException here. An unknown constant makes getButton return null,
		// and that null is handed to butPanel.add as well.
		this.getRootPane().setDefaultButton(getButton( buttons[0] ));
		this.getRootPane().setRequestFocusEnabled(false);
	}
	
	
	// ############################################################################
	//					Processing
	// ############################################################################
	
	/**
	 * Sets the ConsoleMode to true/false.
	 * In consoleMode, no dialogs will be shown,
	 * but runtime-exceptions will be thrown.
	 */
	public static void setConsolMode( boolean b ) {
		// This is a global switch: it affects showException in every thread from the next call on.
		bConsoleMode = b;
	}
	
	/**
	 * Returns the button for the given constant, creating it on first use.
	 * @param iButton one of BUT_OK, BUT_CANCEL, BUT_YES, BUT_NO
	 * @return the button, or null for an unknown constant
	 */
	public JButton getButton( int iButton )
	{
		JButton result = null;
		
		switch (iButton) {
			case BUT_OK:
				if (butOk == null) {
					butOk = new JButton("OK");
					butOk.setPreferredSize(butDummy.getPreferredSize()); 
					butOk.setRequestFocusEnabled(false);			
					butOk.addActionListener( new ActionListener() {
						public void actionPerformed( ActionEvent e ) {
							buttonActionPerformed(BUT_OK);
						}
					});
				}
				result = butOk;
				break;
			case BUT_CANCEL:
				if (butCancel == null) {
					butCancel = new JButton("Cancel");
					butCancel.setPreferredSize(butDummy.getPreferredSize());
					butCancel.setRequestFocusEnabled(false);
					butCancel.addActionListener( new ActionListener() {
						public void actionPerformed( ActionEvent e ) {
							buttonActionPerformed(BUT_CANCEL);
						}
					});
				}
				result = butCancel;
				break;
			case BUT_YES:
				if (butYes == null) {
					butYes = new JButton("Yes");
					butYes.setPreferredSize(butDummy.getPreferredSize());
					butYes.setRequestFocusEnabled(false);
					butYes.addActionListener( new ActionListener() {
						public void actionPerformed( ActionEvent e ) {
							buttonActionPerformed(BUT_YES);
						}
					});
				}
				result = butYes;
				break;
			case BUT_NO:
				if( butNo == null ) {
					butNo = new JButton( "No" );
					butNo.setPreferredSize(butDummy.getPreferredSize());
					butNo.setRequestFocusEnabled(false);
					butNo.addActionListener( new ActionListener() {
						public void actionPerformed( ActionEvent e ) {
							buttonActionPerformed(BUT_NO);
						}
					});
				}
				result = butNo;
				break;
		}
		return result;
	}
	
	/**
	 * When the dialog will be opened and an exception occour,
	 * an button called "Terminate" will be displayed.
	 * When pushed, the vm will unconditionaly be shut down.
	 * @param bShow
	 */
	public static void setShowTerminateButton( boolean bShow ) {
		bShowTerminateButton = bShow;
	}
	
	public static Object showObjectChooser( String header, Object[] data, int width, int height ) {
		return showObjectChooser( null, header, null, data, width, height );
	}
	public static Object showObjectChooser( Component parent, String header, Object[] data, int width, int height ) {
		return showObjectChooser( parent, header, null, data, width, height );
	}
	
	public static Object showObjectChooser( String header, String message, Object[] data, int width, int height ) {
		return showObjectChooser( null, header, message, data, width, height );
	}
	
	/**
	 * Shows an selection dialog and lets the user select one of the given choices
	 * 
	 * @param parent The parent component (may be null)
	 * @param header The title of the dialog
	 * @param message An additional message (e.g. some instructions) to be displayed (may be null)
	 * @param data The objects which can be selected
	 * @param width The width of the dialog
	 * @param height The height of the dialog
	 * @return the object which was selected by the user or null, if the user canceled the dialog
	 */
	public static Object showObjectChooser( Component parent, String header, String message, Object[] data, int width, int height ) {
		final JOptionDialog od;
		if( parent == null ) {
			od = new JOptionDialog( header, message, data );
		}
		else {
			// The owner is resolved so that the modal dialog is tied to the window the parent sits
			// in. The dialog owner is tried first, and if there is none the frame is used.
			JDialog owner = Util.getDialog( parent );
			if( owner == null ) {
				// parent is not a dialog -> Detect enclosing window
				od = new JOptionDialog( Util.getFrame( parent ), header, message, data );
			}
			else {
				od = new JOptionDialog( owner, header, message, data );
			}
		}

		od.setSize( width, height );
		od.centerDialog();
		// The dialog is modal (true is passed to the super constructor), so this call blocks until
		// the dialog is disposed. The checks below therefore run after the user has answered.
		od.setVisible( true );

		// When the modal dialog closes, focus is returned to the component that opened it.
		if( parent != null ) {
			parent.requestFocus();
			parent.requestFocusInWindow();
		}

		// Only OK counts as a choice, whether from the OK button, the default button or a
		// double-click. Cancel and closing the window both return null, just like a null list
		// entry would.
		if( od.wasClosedWith() == BUT_OK ) {
			return od.getSelectedObject();
		}
		return null;
	} 
	
	
	
	public static void showException( String header, Throwable exception ) {
	    showException(null, header, null, exception);
	}
	public static void showException( Component parentComponent, String header, Throwable exception ) {
	    showException( parentComponent, header, null, exception );
	} 

	public static void showException( String header, String message, Throwable exception ) {
	    showException(null, header, message, exception );
	} 

	/**
	 * Shows a dialog for an exception (enables a possibility to terminate the vm)
	 * @param parentComponent the parent component (window)
	 * @param message
	 * @param header
	 * @param exception
	 */	
	public static void showException( Component parentComponent, String header, String message, Throwable exception ) {
		iExceptionCount++;
		// The counter goes up even in console mode. In that mode nothing is logged or shown; the
		// throwable is wrapped and thrown to the caller instead.
		if (bConsoleMode) {
			throw new RuntimeException(exception);
		}
		
		// Logging happens before the modal dialog opens, so the record is written even if the user
		// terminates the VM from the dialog.
		log.log( Level.SEVERE, header, exception );

		JOptionDialog od; 
		if( parentComponent == null ) {
			od = new JOptionDialog(header, message, exception );
		}
		else {
			JDialog owner = Util.getDialog( parentComponent );
			if( owner == null ) {
				// parent is not a dialog -> Detect enclosing window
				od = new JOptionDialog( Util.getFrame( parentComponent ), header, message, exception );
			}
			else {
				od = new JOptionDialog( owner, header, message, exception );
			}
		}
		od.centerDialog();
		od.setVisible(true);

		if( parentComponent != null ) {
			parentComponent.requestFocus();
			parentComponent.requestFocusInWindow();
		}
	}
	
	
	public static void showMessage( String header, String message ) {
		JOptionDialog od = new JOptionDialog( header, message );
		od.centerDialog();
		od.setVisible( true );
	}
	
	/**
	 * Remembers the pushed button and closes the dialog.
	 * @param iButton
	 */
	private void buttonActionPerformed( int iButton )
	{
		// Stores the pushed constant before dispose(), so that after the modal setVisible(true)
		// returns, wasClosedWith() reports it. Closing by the window frame never reaches here, so
		// the field keeps its default 0, which matches none of the BUT_ constants.
		this.dialogWasColosedWith = iButton;
		this.dispose();		
	}

	/**
	 * Shows the stack trace of the exception below the message.
	 */
	private void butMoreActionPerformed()
	{
		// The trace goes to standard error and is also rendered into the text area.
		shownException.printStackTrace();
		JScrollPane sp = new JScrollPane();
		StringWriter sw = new StringWriter();
		shownException.printStackTrace( new PrintWriter( sw ) );
		JTextArea taPrintedException = new JTextArea( sw.toString() );
		taPrintedException.setForeground( Color.red );
		taPrintedException.setFont(new JTextField().getFont());
		taPrintedException.setCaretPosition(0);
		taPrintedException.setEditable(false);
		sp.getViewport().add( taPrintedException );
		
		// add sp to center of dialog, set preferred size and then pack
		this.contentPanel.add( sp, BorderLayout.CENTER );
		// Only the width is fixed, at 600; the height is the current content height plus 150px to
		// make room for the trace. For example, a 120px-high panel becomes 600x270 before pack().
		Dimension dim = this.contentPanel.getSize();
		dim.setSize( 600, dim.height + 150 );
		this.contentPanel.setPreferredSize( dim );
		// prevent user from opening again the box:
		this.butPanel.remove(butMore);

	
		// The flag is static and is read each time More is pressed, so it applies to all dialogs
		// that open afterwards. The listener calls System.exit(0) with no confirmation.
		if( bShowTerminateButton ) {
			butExitProgram.setPreferredSize(butDummy.getPreferredSize());
			butExitProgram.addActionListener( new ActionListener() {
				public void actionPerformed( ActionEvent e ) {
					System.exit(0);
				}
			});
			butPanel.add( butExitProgram );
		}
		
		// refresh
		pack();
		centerDialog();
		
	}

	/**
	 * Returns the button which was pushed by the user.
	 * If the dialog was closed otherwise, 0 is returned.
	 * @return the button (constant) which was pushed
	 */
	public int wasClosedWith()
	{
		return dialogWasColosedWith;
	}
	
	
	
	/**
	 * returns the object currently selected in the list
	 * @return the selected object, or null if nothing is selected
	 */
	public Object getSelectedObject() {
		return listObjects.getSelectedValue();
	}
	
	
	public static void main( String[] args ) {
		
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			// create test choices
			Object[] objects = new Object[8];
			objects[0] = "eins";
			objects[1] = "zwei";
			objects[2] = "drei";
			objects[3] = "vier";
			objects[4] = "fünf";
			objects[5] = "sechs";
			objects[6] = "sieben";
			objects[7] = "acht";
			
			// shows selection for test-choices
			Object choice = showObjectChooser( "Auswahl", "<html>this is an<br>instruction!</html>", objects, 220, 300 );
			if( choice != null ) {
				JOptionPane.showMessageDialog( null, "Ausgewählter Wert: "+choice );
			}
			
			
			// generate test-exception
			Exception e = new Exception( "Exception-Test:\nSchwerwiegender Fehler in Klasse JOptionDialog "+
							"Bitte kontrollieren Sie das Layout der einzelnene Komponenten auf dem Dialog "+
							"und korrigieren Sie allenfalls das Programm bzw. die Klasse, welche diese Meldung ausgelöst hat" );
	
			// shows exception
			showException( "Ausnahme", "This is the custom message", new Exception( "This is the final exception", e ) );
	
			// shows message 
			int[] buttons = {BUT_YES,BUT_NO};
			JOptionDialog dlg = new JOptionDialog( "Error", "Exception-Test:\nSchwerwiegender Fehler in Klasse JOptionDialog "+
							"Bitte kontrollieren Sie das Layout der einzelnene Komponenten auf dem Dialog "+
							"und korrigieren Sie allenfalls das Programm bzw. die Klasse, welche diese Meldung ausgelöst hat", 400, 150, buttons);
			dlg.centerDialog(); 
			dlg.setVisible( true );
		}
		catch (Exception e) {
			e.printStackTrace();
			log.throwing( JOptionDialog.class.getName(), "main", e );
		}
	}

}
