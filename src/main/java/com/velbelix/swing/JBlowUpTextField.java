package com.velbelix.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * A text field that blows up to a dialog which can be used to enter longer
 * texts. The class supports immutable TextFields - the text can be interpreted
 * whether a return character is included in an input string. If so, the input
 * is displayed in a textarea which is in a dialog. Otherwise, it is displayed
 * in a textfield - the dialog is possible but optional.
 *  
 */
public class JBlowUpTextField extends JComponent {
    
	/** Logger. */
 	private static Logger log = Logger.getLogger(JBlowUpTextField.class.getName());

	/** the location of the blow up button (left of the text field) */
    public static final int BUT_LOCATION_LEFT = 1001;
    
    /** the location of the blow up button (right of the text field) */
    public static final int BUT_LOCATION_RIGHT	= 1002;
    
    /** indicates the button color when the field is editable */
    protected static final ImageIcon iconEditDefault = new ImageIcon(JBlowUpTextField.class.getResource("edit.gif"));
    
    /** indicates the button color when the field is not editable */
	protected static final ImageIcon iconNoEditDefault = new ImageIcon(JBlowUpTextField.class.getResource("noEdit.gif"));
	
	/** the current icon for the dialog button. */
	private ImageIcon iconEdit = iconEditDefault;
    
    /** the current icon for the dialog button. */
    private ImageIcon iconNoEdit = iconNoEditDefault; 
    
    /**
     * Listeners are notified in insertion order when the edit dialog is closed with OK or Cancel;
     * duplicates are kept and called once per entry.
     */
    private Vector editDialogActionListeners = new Vector();
    /** the original, full (multiline) text */
    protected String text;
    

    
    /** the textfield to visualize the text */
    protected JTextField tfData = new JTextField();
    
    /** the toolbar holding the button to blow up the text to a dialog */
    protected JToolBar toolBar = new JToolBar();      

    /** the button showing the dialog */
    protected JLabel butEditor  = new JLabel(iconEdit);

    /** holds the editable flag */
    protected boolean isEditable = true;
    
    /** the window showing the edit field */
    protected JTextEditDialog editDialog = new JTextEditDialog("Text");
        

    
    /**
     * Creates the control.
     */
    public JBlowUpTextField(String text, int buttonLocation, Dimension editDialogSize) {
        setLayout(new BorderLayout());
        
        butEditor.setToolTipText("displays a dialog to show the full content of the field");
        butEditor.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        butEditor.setFocusable(false);
        toolBar.setBorder(null);
        toolBar.add(butEditor);
        
        // if pushed, show the dialog
        butEditor.addMouseListener(
            new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    showEditDialog();
                }
            }           
        );
        
        tfData.addMouseListener(
            new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    // Reads the stored full text, not the field, so a click opens the dialog only
                    // when the text holds a line break; single-line text is edited in place.
                    if (JBlowUpTextField.this.text.indexOf('\n') >= 0) {
                        showEditDialog();
                    }
                }
            }
        );
        
        // Runs before the field is added so the stored text is never null by the time the mouse
        // listener above can read it.
        setText(text);
        
        add(tfData, BorderLayout.CENTER);
        // Any value other than BUT_LOCATION_LEFT, including an unknown one, puts the button on the
        // right.
        if (buttonLocation == BUT_LOCATION_LEFT) {
            add(toolBar, BorderLayout.WEST);
        } else {
            add(toolBar, BorderLayout.EAST);
        } 
        
        editDialog.setSize(editDialogSize);
        editDialog.centerDialog();        
    }
    
    /**
     * Creates the control with the given edit dialog title.
     */
    public JBlowUpTextField(String text, int buttonLocation, String editDialogTitle, Dimension editDialogSize) {
        this(text, buttonLocation, editDialogSize);
        editDialog.setTitle(editDialogTitle);
    }
    
    /**
     * Creates the control with the given edit dialog title and button icon.
     */
    public JBlowUpTextField(String text, int buttonLocation, ImageIcon icon, String editDialogTitle, Dimension editDialogSize) {
        this(text, buttonLocation, editDialogTitle, editDialogSize);
        // Both icons are set to the same image, so the button no longer changes look when
        // editability changes.
        iconEdit = icon;
        iconNoEdit = icon;
        butEditor.setIcon(icon);
    }
    
    
    /**
     * Returns the internal textfield.
     * @return the internal control
     */
    public JTextField getTextField() {
        return tfData;
    }
    
    /**
     * Returns the blowUp-Button.
     * @return the internal control
     */
    public JLabel getEditorButton() {
        return butEditor;
    }
    
    /**
     * Returns the edit icon.
     */
    static public ImageIcon getDefaultIcon() {
    	return iconEditDefault;
    }
    
    /**
     * Returns the edit icon.
     */
    static public ImageIcon getDefaultIconEditable() {
    	return iconEditDefault;
    }
    
    /**
     * Returns the no-edit icon.
     */
    static public ImageIcon getDefaultIconNotEditable() {
    	return iconNoEditDefault;
    }
    
    /**
     * Sets the "Text" dialog title.
     */
    public void setEditDialogTitle(String title) {
    	editDialog.setTitle(title);
    }
    
    /**
     * Sets the border of the internal textview.
     */
    public void setTextFieldBorder(Border border) {
    	tfData.setBorder(border);
    }
    
    /**
     * Returns the text from the field. Takes care of invisible segments.
     */
    public String getText() {
        // When the field shows a truncated first line it is not editable, so the full stored text
        // is returned instead of the "..." display text.
        return (tfData.isEditable() ? tfData.getText() : text);
    }
    
    /**
     * Sets the text.
     */
    public void setText(String text) {
        // Null is stored as "" so the indexOf calls elsewhere never see null; the field itself is
        // given the raw argument.
        this.text = (text == null ? "" : text);
        int i = this.text.indexOf('\n');
        
        if (i == -1) {
            tfData.setText(text);
            tfData.setEditable(isEditable);
        } else {
            // Only the first line plus "..." is shown, e.g. "Hello\nWorld" displays as "Hello...";
            // the field is locked so the display text can't be mistaken for the value.
            tfData.setText(text.substring(0, i) + "...");
            tfData.setEditable(false);
        }
        tfData.setCaretPosition(0);
        
        // A dialog that is already open is refreshed; a closed one reloads the text in its own
        // setVisible.
        if (editDialog.isVisible()) {
            editDialog.taMultiLine.setText(text);
            editDialog.taMultiLine.setCaretPosition(0);
        }
    }
    
    /**
     * Returns the text that would be returned by getText when the field
     * will have the focus.
     */
    public String toString() {        
        return (tfData.isEditable() ? tfData.getText() : text);
    }
    
    /**
     * Returns true when the field will be editable when the field reaches
     * focus.
     */
    public boolean isEditable() {
    	return isEditable;
    }
    
    /**
     * Says were the control to be prepared for editing.
     * It will always depend on the text returned by getText() wether, the 
     * control will show the initial or end view.
     */
    public void setEditable(boolean b) {
    	isEditable = b;
    	
    	if (b) {
    		// Even when editable, multi-line text keeps the field locked so it can only be changed
    		// through the dialog.
    		tfData.setEditable(text.indexOf('\n') == -1);
    	} else {
    		tfData.setEditable(false);
    	}
    	butEditor.setIcon(b ? iconEdit : iconNoEdit);
    }
    
    /**
     * Show the edit dialog.
     */
    public void showEditDialog() {
    	// In read-only mode Cancel is hidden, leaving OK as the only way to close.
    	editDialog.getButton(JTextEditDialog.BUT_CANCEL).setVisible(isEditable);
    	editDialog.taMultiLine.setEditable(isEditable);
    	editDialog.setVisible(true);    	
    }    
    
    /**
     * Adds an Action listeners that will be informed if the editor button
     * acitve action happened.
     */
    public void addEditDialogButtonActionListener(ActionListener l) {
        editDialogActionListeners.add(l);
    }
    
    /**
     * Sets the background color of the control.
     */
    public void setBackground(Color bg) {
        tfData.setBackground(bg);
        editDialog.taMultiLine.setBackground(bg);
    }
    
    /**
     * Sets the foreground color of the control.
     */
    public void setForeground(Color color) {
        tfData.setForeground(color);
        editDialog.taMultiLine.setForeground(color);
    }
    
    
    /**
     * Fires an Action to all listeners to inform them that the editor button
     * was activated.
     */
    private void fireEditorButtonActionPerformed() {
        for (int i=0; i<editDialogActionListeners.size(); i++) {
            ((ActionListener) editDialogActionListeners.elementAt(i)).actionPerformed(new ActionEvent(editDialog, 0, ""));
        }
    }
    
    /**
     * Requests focus to either the dialog button or the textfield, 
     * depending on the edit state.
     */
    public void requestFocus() {
 		// Nothing gets focus when the control is not editable.
 		if (isEditable) {
 			if (tfData.isEditable()) {
 				tfData.requestFocus();
        	} else {
        		butEditor.requestFocus();
        	}
        }
    }

    /**
     * Sets up a matrix with all combinations and the look (editing yes/no and
     * text without return and with).
     */
    public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName()); 
			
			// create test dialog
			final JOkCancelDialog dlg = new JOkCancelDialog("Test JBlowUpTextField");
			
			final JBlowUpTextField butfTest1 = new JBlowUpTextField("Hello\nWorld", JBlowUpTextField.BUT_LOCATION_RIGHT, new Dimension(300, 300));
			final JBlowUpTextField butfTest2 = new JBlowUpTextField("", JBlowUpTextField.BUT_LOCATION_RIGHT, new Dimension(0, 0));
			final JBlowUpTextField butfTest3 = new JBlowUpTextField("Hello\nWorld", JBlowUpTextField.BUT_LOCATION_RIGHT, new Dimension(300, 300));
			
			// try read-only fcontrol
			butfTest3.setEditable(false);
						
			// place control in dialog
			JPanel panelFields = new JPanel(new GridLayout(3, 1, 2, 2));
			panelFields.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			panelFields.add(butfTest1);
			panelFields.add(butfTest2);
			panelFields.add(butfTest3);
						
			dlg.getCustomPanel().setLayout(new BorderLayout());
			dlg.getCustomPanel().add(panelFields, BorderLayout.NORTH);
			dlg.getCustomPanel().add(new JPanel(), BorderLayout.CENTER);
			dlg.setSize(300, 300);
			dlg.centerDialog(); 
			dlg.setVisible(true);
			
			// String concatenation binds before ==, so the comparison is always false and the
			// logged text is butfTest2's value alone.
			log.fine("butfTest: " + butfTest1.getText() == null ? "" : butfTest2.getText());

		} catch (Exception e) {
            log.throwing(JBlowUpTextField.class.getName(), "main", e);
			e.printStackTrace(); 
		}
		
		// Runs after the dialog returns, so setVisible is expected to block until the test dialog
		// closes.
		System.exit(0); 
    }    

    
    /**
     * A dialog holding the supposedly longer text.
     * 
     */
    class JTextEditDialog extends JOkCancelDialog {
        
        /** holds the multi line text. */
        JTextArea taMultiLine   = new JTextArea();
        
        /**
         * Creates the dialog.
         */
        JTextEditDialog(String title) {
            super(title);
            
            taMultiLine.setWrapStyleWord(true);
            taMultiLine.setLineWrap(true);
            // Uses a text field's font so the dialog text looks the same as the single-line field.
            taMultiLine.setFont(new JTextField().getFont());
            
            getCustomPanel().setLayout(new BorderLayout());
            getCustomPanel().add(new JScrollPane(taMultiLine));
        }
        
        /**
         * Show or hide the dialog.
         */
        public void setVisible(boolean b) {
            if (b == true) {
            	// Loads from getText so an edit typed into the single-line field is carried into
            	// the dialog.
            	taMultiLine.setText(JBlowUpTextField.this.getText());

                taMultiLine.setCaretPosition(0);
                taMultiLine.setEditable(JBlowUpTextField.this.isEditable);
                taMultiLine.requestFocus();
            }
            
            super.setVisible(b);
        }
        
        
        /**
         * The ok-button was activated.
         *
         */
        protected void butOkActionPerformed(ActionEvent e) {
            // The text is stored before the listeners run, so they read the new value through
            // getText.
            JBlowUpTextField.this.setText(taMultiLine.getText());
            dialogWasColosedWith = BUT_OK;
            dispose();
            fireEditorButtonActionPerformed();
        } 
        
       /**
         * The cancel-button was activated.
         *
         */
        protected void butCancelActionPerformed(ActionEvent e) {
            // Cancel leaves the stored text unchanged but still notifies the listeners.
            dialogWasColosedWith = JOkCancelDialog.BUT_CANCEL;
            dispose();
            fireEditorButtonActionPerformed();
        }
           

        
    }
    
}
