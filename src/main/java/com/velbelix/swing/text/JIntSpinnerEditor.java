/*
 * Text field editor for a JSpinner holding an Integer. Each document edit is kept only if the
 * whole text still parses as an int (and stays within max when one is set), and the parsed value
 * is then written to the spinner. Spinner changes come back through stateChanged, which rewrites
 * the text only when it differs from the spinner's value.
 */
package com.velbelix.swing.text;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class JIntSpinnerEditor extends JTextField implements ChangeListener {

    private static Logger log = Logger.getLogger(JIntSpinnerEditor.class.getName());
    /**
     * Null until construct runs, so no text may reach the document before then.
     */
    JSpinner spinner;
    /**
     * Upper limit for typed values. Any negative value, as by default, means no limit.
     */
    int max = -1;

    class IntDocument extends PlainDocument {

        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
            if (str == null) {
                return;
            }
            try {
                String txt = JIntSpinnerEditor.this.getText();
                // verifies the token
                Integer.parseInt(str);
                // The token is parsed on its own first, so a lone "-" or any non-digit is rejected
                // and logged. The text as it would read after the insert must then parse too.
                // Example: with max 100, typing "5" at 1 into "12" builds "152" and is dropped.
                int i = Integer.parseInt(txt.substring(0, offs) + str + txt.substring(offs, txt.length()));
                if (max >= 0 && i > max) { // if there is a restriction of max...
                    return;
                }
                super.insertString(offs, str, a);
                spinner.setValue(new Integer(JIntSpinnerEditor.this.getText()));
            } catch (NumberFormatException e) {
                log.log(Level.SEVERE, "JIntSpinnerEditor", e);
            }
        }

        /**
         * The rest of the text must parse as an int too, and is written back to the spinner. An
         * emptied field is allowed, so that a new value can be typed; the spinner keeps its value.
         */
        public void remove(int offs, int len) throws BadLocationException {
            try {
                String txt = JIntSpinnerEditor.this.getText();
                String rest = txt.substring(0, offs) + txt.substring(offs + len);
                // The parse happens before super.remove, so a removal that would leave unparsable
                // text such as "-" is logged and not applied.
                Integer value = rest.length() == 0 ? null : new Integer(rest);
                super.remove(offs, len);
                if (value != null)
                    spinner.setValue(value);
            } catch (NumberFormatException e) {
                log.log(Level.SEVERE, "JIntSpinnerEditor", e);
            }
        }
    }

    public JIntSpinnerEditor(JSpinner _spinner, int cols) {
        super(cols);
        construct(_spinner);
    }

    public JIntSpinnerEditor(JSpinner _spinner) {
        super();
        construct(_spinner);
    }

    protected void construct(JSpinner _spinner) {
        setHorizontalAlignment(JTextField.RIGHT);
        spinner = _spinner;
        spinner.addChangeListener(this);
    }

    protected Document createDefaultModel() {
        return new IntDocument();
    }

    public void setMax(int _max) {
        max = _max;
    }

    /**
     * Returns early when the text already reads as the value, so edits that have just set the
     * spinner from the text are not written back.
     */
    public void stateChanged(ChangeEvent e) {
        if (getText().equals("" + spinner.getValue())) {
            return;
        }
        setText("" + spinner.getValue());
    }
}
