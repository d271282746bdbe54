package com.velbelix.swing;

import com.velbelix.util.XString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.EventListener;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * A control for chosing dates.
 *
 */
public class JDateField extends JComponent {
    
	/** Logger. */
 	private static Logger log = Logger.getLogger(JDateField.class.getName());    

    /** String for setting the date to "DD.MM.YYYY" format. */
    public final static String DDMMYYYY       = "dd.MM.yyyy";
    
    /** String for setting the date to "DD.MM.YYYY HH:MI" format. */
    public final static String DDMMYYYY_HHMI  = "dd.MM.yyyy HH:mm";
    
    protected static ImageIcon monthTabIcon = new ImageIcon (JDateField.class.getResource("calendar.gif"));
    
    protected SimpleDateFormat formatter;
    protected JDateTimeChooser chooser;
    protected String format;
    protected JTextField tfDate = new JTextField();
    protected JLabel lbDateChooser = new JLabel(monthTabIcon);
    
    protected java.util.Date initialDate;
    protected java.util.Date minDate;
    protected java.util.Date maxDate;
    
    /** true while a validity check is running */
    protected boolean isChecking = false;
    
    /**
     * Creates the control.
     */
    public JDateField(String format) {
        init(format);
    }
    
    /**
     * @see JDateField
     *  
     */
    private void init(String format) {
        setFormat(format);
        setLayout(new BorderLayout());
        
        // Only this format gets the wider field; any other format, including ones with time, gets
        // 110 pixels.
        if (format.equals(DDMMYYYY_HHMI))
            setPreferredSize(new Dimension(140, getPreferredSize().height));
        else
            setPreferredSize(new Dimension(110, getPreferredSize().height));
        
        tfDate.setHorizontalAlignment(SwingConstants.RIGHT);
        lbDateChooser.setRequestFocusEnabled(false);
        
        lbDateChooser.addMouseListener(
   			new MouseAdapter() {
   				public void mouseClicked(MouseEvent e) {
                    showDateChooser();
   				}
   			}
   		);
        
        tfDate.addFocusListener(
            new FocusListener() {
                public void focusGained(FocusEvent e) {
                    fireFocusGained();
                }
                public void focusLost(FocusEvent e) {
                    checkDateAndLeave(e);
                }
            }
        );
        
        add(tfDate, BorderLayout.CENTER);
        add(lbDateChooser, BorderLayout.EAST);

        // The chooser is built once with the format given at that point; a later setFormat does
        // not update it.
        chooser = new JDateTimeChooser("Choose Date" + (isTimeIncluded() ? "/Time" : ""), null, format);
        chooser.centerDialog();     
    }
    
    /**
     * Returns the date chooser icon.
     */
    static public ImageIcon getDefaultIcon() {
    	return monthTabIcon;
    }
    
    /**
	 * Returns the internal date chooser. Please note, that not all internal states are
     * copied. To change formatting etc, please make changes on the dateField and not on
     * the chooser. The chooser will be overwritten with every dialog show (to ensure 
	 * the data displayed is the currently entered).
	 */
	public JDateTimeChooser getDateTimeChooser() {
        return chooser;
    }

    
    /**
     * Returns whether the control is editable or not.
     */
    public boolean isEditable() {
    	return tfDate.isEditable();    	
    }
    
    /**
     * Sets the control to be edtiable or not.
     */
    public void setEditable(boolean b) {
    	tfDate.setEditable(b);
    	lbDateChooser.setEnabled(b);    	
    }
    
    /**
     * Shows a datetime chooser dialog to choose the date from.
     */
    public void showDateChooser() {
        // An unparsable entry is reported and the chooser is not opened, so getDate never hands it
        // a fallback value.
        if (!isValid(true)) {
            return;
        }
        
		chooser.setDate(getDate());
        chooser.setVisible(true);
        
        // Only OK takes the chosen date; closing any other way keeps the current text.
        if (chooser.wasClosedWith() == JDateTimeChooser.BUT_OK) {
            setDate(chooser.getDate());       
        }
        
        tfDate.requestFocus();
    }
    
    /**
     * Sets the background.
     */
    public void setBackground(Color bg) {
    	tfDate.setBackground(bg);    	
    }
    
    /**
     * Sets the foreground.
     */
    public void setForeground(Color fg) {
    	tfDate.setForeground(fg);    	
    }
    
    /**
     * Sets the border.
     */
    public void setBorder(Border border) {
    	tfDate.setBorder(border);    	
    }
    
    /**
     * Returns the date from the field.
     * @return date, null if the field is empty
     */
    public java.util.Date getDate() {
        java.util.Date result = null;

        // Null, empty or all-blank text means no date and returns null.
        if ((tfDate.getText() != null)
            && (tfDate.getText().length() != 0)
            && (XString.remove(tfDate.getText(), ' ').length() != 0)) {
                
            try {
                result = formatter.parse(tfDate.getText());
                // Keeps the type of the last date that was set: if it was a Timestamp, a Timestamp
                // comes back too, so callers receive the same class.
                if (initialDate instanceof java.sql.Timestamp)
                    result = new java.sql.Timestamp(result.getTime());
            } catch (Exception e) {
                // this can never happen if checkDateAndLeave() is called before
               result = initialDate;
            }
        }
        
        return result;
    }

    /**
     * Returns the raw text from the field.
     */
    public String getText() {
        return tfDate.getText();
    }

     /**
     * Sets the date.
     * @param date  the date (null allowed)
     */
    public void setDate(java.util.Date date) {
        // Kept as the fallback returned by getDate when the text can't be parsed, and as the type
        // template for Timestamp results.
        initialDate = date;

        if (date == null)
            tfDate.setText(new String());
        else {
            tfDate.setText(formatter.format(date));
            tfDate.setCaretPosition(0);
        }
    }
    
    /**
     * Sets the date as String.
     */
    public void setDate(String dateString)  throws ParseException {
        // Throws ParseException before the field changes; null or "" clears the fallback date.
        if (dateString != null && !dateString.equals(""))
            initialDate = formatter.parse(dateString);
        else
            initialDate = null;
            
        tfDate.setText(dateString);
        tfDate.setCaretPosition(0);
    }
    
    /**
     * Checks the entered date and leaves the control.  
     * @param e the global focus event
     */
    public void checkDateAndLeave(FocusEvent e) {
        if (!isValid(true)) {
            // Focus is taken back until the entry parses, so a bad value can't be left behind.
            tfDate.requestFocus(); 
        } else {
            // Temporary focus losses, such as switching windows, are not passed on to listeners.
            if (!e.isTemporary()) {
                fireFocusLost();
            }
        }   
    }
    
    /**
     * Method to check the validity of an entered date; asks, if filed
     * is invalid and should be corrected.
     * @return date is valid
     */
    public boolean isValid(boolean showErrorMessageDialog) {
        // Guards against re-entry: the error dialog takes focus, which calls focusLost and this
        // method again; the nested call returns true.
        if (isChecking) return true;
        isChecking = true;
        
        try {
            if ((tfDate.getText() != null)
                && (tfDate.getText().length() != 0)
                && (XString.remove(tfDate.getText(), ' ').length() != 0))
            {
                // Blank text counts as valid, the same way getDate treats it.
                formatter.parse(tfDate.getText());
            }
            
            isChecking = false;
            return true;
            
        } catch (ParseException ex) {
            if (showErrorMessageDialog) {
            	getToolkit().beep();
            	
            	// getCurrentFormatStringTip never returns null for a non-null format, so the hint
            	// is always added.
            	String tip = getCurrentFormatStringTip() == null ? null :
                    "\n\n" + "Please enter the date in the format " + getCurrentFormatStringTip();
            			
                JOptionPane.showMessageDialog(
                    this,
                    "The date has wrong format!" + tip,
                    "Format Error",
                    JOptionPane.ERROR_MESSAGE);
            }
            isChecking = false;
            
            return false;
        }
    }
    
    /**
     * Sets the date format.
     */
    public void setFormat(String format) {
        this.format = format;
        // A new parser is made on every call, so setFormat can be called again to switch formats.
        formatter = new SimpleDateFormat(format);
        // Strict parsing: a day or month out of range, e.g. 31.02., is a format error.
        formatter.setLenient(false);
        tfDate.setToolTipText("Date in format " + getCurrentFormatStringTip());
    }
    
    /**
     * Returns a tip message about how to create type in a field (which currenctly must be hard-coded).
     */
    public String getCurrentFormatStringTip() {
        if (format.equals(DDMMYYYY)) {
            return "DD.MM.YYYY (i.e. '15.03.2001')"; 
        } else if (format.equals(DDMMYYYY_HHMI)) {
            return "DD.MM.YYYY HH:MI (i.e. '15.03.2001 15:20')";
        } else {
            return format;
        }
    }
    
    /**
     * Indicates whether or not yop need a chooser incuding time.
     */
    public boolean isTimeIncluded() {
        // True when the pattern holds an hour, minute, second or millisecond letter; the quote
        // character is passed so quoted literal text in the pattern is left out of the check.
        return XString.containsChar(format, "hHkKmsS", '\'');
    }
    
    /**
     * Returns the date format for this field (with / and : for time etc.).
     */
    public String getFormat() {
        return format;
    }
    
    /**
     * Returns the textfield content.
     */
    public String toString() {
        return tfDate.getText();
    }
    
    /**
     * Fires a focus gained event from here to any registered component.
     */
    private void fireFocusGained() {
        // Passes the inner field's focus events on to listeners registered on this component, with
        // this component as the source.
        EventListener[] focusListeners = getListeners(FocusListener.class);

        if (focusListeners != null) {
            for (int i=0; i<focusListeners.length; i++) {
                ((FocusListener) focusListeners[i]).focusGained(new FocusEvent(this, FocusEvent.FOCUS_GAINED));
            }
        }
    }    
    
    /**
     * Fires a focus lost event from here to any registered component.
     */
    private void fireFocusLost() {
        EventListener[] focusListeners = getListeners(FocusListener.class);

        if (focusListeners != null) {
            for (int i=0; i<focusListeners.length; i++) {
                ((FocusListener) focusListeners[i]).focusLost(new FocusEvent(this, FocusEvent.FOCUS_LOST));
            }
        }
    }
    
    /**
     * Test method.
     */
    public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            
            JOkCancelDialog dlg = new JOkCancelDialog("Test JDateField");
            
            JDateField dfEmpty           = new JDateField("yyyy HH:mm:ss");
            dfEmpty.setBounds(20, 20, 200, 21);
            JDateField dfToday           = new JDateField(JDateField.DDMMYYYY_HHMI);
            dfToday.setDate(new java.util.Date());
            dfToday.setBounds(20, 50, 200, 21);
            JDateField dfTimestamp       = new JDateField("dd.MM.yyyy HH:mm:ss");
            // Sets a Timestamp so getDate returns a Timestamp for this field too.
            dfTimestamp.setDate(new java.sql.Timestamp(dfToday.getDate().getTime()));
            dfTimestamp.setBounds(20, 80, 200, 21);

            dlg.getCustomPanel().setLayout(null);
            dlg.getCustomPanel().add(dfEmpty);
            dlg.getCustomPanel().add(dfToday);
            dlg.getCustomPanel().add(dfTimestamp);
            dlg.getCustomPanel().setPreferredSize(new Dimension(240,140));
            
            dlg.pack();
            dlg.centerDialog();             
            dlg.setVisible(true);
            
            log.fine("dfEmpty: " + (dfEmpty.getDate() == null ? "" : dfEmpty.getDate().toString()));
            log.fine("dfToday: " + dfToday.getDate().toString());
            log.fine("dfTimestamp: " + dfTimestamp.getDate().toString());
            
        } catch (Exception e) {
            e.printStackTrace();
            log.throwing(JDateField.class.getName(), "main", e);
        }    
    }
}
