/*
 * Shows octal digits in groups of three split by single spaces, and keeps that layout through
 * typing, deletion and setText. OctDocument filters inserted text down to 0-7, cuts off everything
 * after the edit point and lays all the digits out again with splitLine from there, so a space
 * sits at each index that is 3 mod 4. Arrow keys skip the caret stop before each space. Edits made
 * through the document's three-argument insert or through remove post an action event, while
 * setText posts none.
 */
package com.velbelix.swing.text;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.NavigationFilter;
import javax.swing.text.PlainDocument;
import javax.swing.text.Position;

public class JOctTextField extends JTextField {

    public JOctTextField(int col) {
        super(col);
        this.setNavigationFilter(new MyNavigationFilter());
    }

    class MyNavigationFilter extends NavigationFilter {

        public MyNavigationFilter() {
            super();
        }

        public int getNextVisualPositionFrom(JTextComponent text, int pos, Position.Bias bias, int direction, Position.Bias[] biasRet) {


            // West from a group start (pos % 4 == 0) moves two back, past the space; east from pos
            // % 4 == 2 moves two ahead. Example: east from 6 gives 8, west from 8 gives 6.
            if (direction == SwingConstants.WEST) {
                if (pos % 4 == 0) {
                    return pos - 2;
                } else {
                    return pos - 1;
                }
            } else if (direction == SwingConstants.EAST) {
                if (pos % 4 == 2) {
                    return pos + 2;
                } else {
                    return pos + 1;
                }

            }

            return pos;


        }

        public void moveDot(NavigationFilter.FilterBypass fb, int dot, Position.Bias bias) {
            fb.moveDot(dot, bias);
        }

        public void setDot(NavigationFilter.FilterBypass fb, int dot, Position.Bias bias) {
            fb.setDot(dot, bias);
        }
    }

    /**
     * Emits a space wherever the running index, starting at offset, is 3 mod 4, and otherwise the
     * next character of s. Example: ("210025602", 0) gives "210 025 602", and ("25", 3) gives "
     * 25". s must hold no spaces.
     */
    public static String splitLine(String s, int offset) {
        String r = "";
        if (s == null || s.length() == 0) {
            return "";
        }
        for (int i = offset, j = 0; j < s.length(); i++) {
            if (i % 4 == 3) {
                r += " ";
            } else {
                r += s.charAt(j++);
            }
        }
        return r;
    }

    /**
     * set text (removes all text before, no notifications of change)
     */
    public void setText(String s) {
        // Needs the OctDocument from createDefaultModel. Both removeAll and the two-argument
        // insert post no action event.
        OctDocument doc;
        try {
            doc = (OctDocument) this.getDocument();
            doc.removeAll();
            doc.insertString(0, s);
        }
        catch (javax.swing.text.BadLocationException e) {
            ;
        }
    }

    public static void main(String[] args) {
        JFrame f = new JFrame();
        JOctTextField jOctTextField = new JOctTextField(10);
        f.getContentPane().add(jOctTextField);
        jOctTextField.setText("210025602");
        f.pack();
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.setVisible(true);
        System.out.println(jOctTextField.getText());

    }

    protected Document createDefaultModel() {
        return new OctDocument();
    }

    class OctDocument extends PlainDocument {

        public OctDocument() {}

        public String prepareStr(String str) {
            String r = "";
            for (int i = 0; i < str.length(); i++) {
               if (str.charAt(i) >= '0' && str.charAt(i) <= '7') {
                   r += "" + str.charAt(i);
               }
            }
            return r;
        }

        /**
         * The tail after offs is cut out with its spaces stripped, the new digits are placed, and
         * the tail is laid out again from their end. The caret read between the inserts is then
         * restored. Example: inserting "7" at 2 in "210 025" gives "217 002 5".
         */
        public void insertString(int offs, String str) throws BadLocationException {
            if (str == null || str.length() == 0) {
                return;
            }
            str = JOctTextField.splitLine(prepareStr(str), offs);
            String r = getText(offs, getLength() - offs).replace(" ", "");
            super.remove(offs, getLength() - offs);
            super.insertString(offs, str, null);
            int p = getCaretPosition();
            super.insertString(offs + str.length(), JOctTextField.splitLine(r, offs + str.length()), null);
            setCaretPosition(p);
        }

        /**
         * Posts an action event after every call, even when filtering leaves nothing to insert.
         */
        public void insertString(int offs, String str, AttributeSet attributes)
            throws BadLocationException {
            insertString(offs, str);
            postActionEvent();
        }

        /**
         * Removing a lone space (offs mod 4 is 3) also takes the digit before it, since regrouping
         * would otherwise put the space straight back. Example: removing index 3 from "210 025"
         * keeps the tail "025", cuts the text to "21" and re-inserts, giving "210 25".
         */
        public void remove(int offs, int length) throws BadLocationException {
            int end = offs + length;
            String r = getText(end, getLength() - end).replace(" ", "");
            if (((offs % 4) == 3) && length == 1) {
                offs--;
                length++;
            }
            super.remove(offs, getLength() - offs);
            int p = getCaretPosition();
            insertString(offs, r, null);
            setCaretPosition(p);
            postActionEvent();
        }

        public void removeAll() throws BadLocationException {
            super.remove(0, this.getLength());
        }
    }
}
