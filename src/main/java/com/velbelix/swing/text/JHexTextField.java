/*
 * Shows hexadecimal digits as upper-case pairs split by single spaces, and keeps that layout
 * through typing, deletion and setText. HexDocument filters inserted text down to hex digits, cuts
 * off everything after the edit point and lays all the digits out again with splitLine from there,
 * so a space sits at each index that is 2 mod 3. The navigation filter makes the arrow keys skip
 * the caret stop just before each space.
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

public class JHexTextField extends JTextField {

    public JHexTextField(int col) {
        super(col);
        this.setNavigationFilter(new MyNavigationFilter());
    }

    class MyNavigationFilter extends NavigationFilter {

        public MyNavigationFilter() {
            super();
        }

        public int getNextVisualPositionFrom(JTextComponent text, int pos, Position.Bias bias, int direction, Position.Bias[] biasRet) {


            // West from a pair start jumps back two and east from a pair's middle jumps ahead two,
            // so an arrow never stops at an index that is 2 mod 3. In "2E 00", east from 1 gives 3
            // and west from 3 gives 1. Other directions return pos unchanged.
            if (direction == SwingConstants.WEST) {
                if (pos % 3 == 0) {
                    return pos - 2;
                } else if (pos % 3 == 1) {
                    return pos - 1;
                } else if (pos % 3 == 2) {
                    return pos - 1;
                }
            } else if (direction == SwingConstants.EAST) {
                if (pos % 3 == 0) {
                    return pos + 1;
                } else if (pos % 3 == 1) {
                    return pos + 2;
                } else if (pos % 3 == 2) {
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
     * Emits a space wherever the running index, starting at offset, is 2 mod 3, and otherwise the
     * next character of s. Example: ("2E00", 0) gives "2E 00", and ("AB", 2) gives " AB". No
     * trailing space follows a full pair. s must hold no spaces, or they are placed as if they
     * were digits.
     */
    public static String splitLine(String s, int offset) {
        String r = "";
        if (s == null || s.length() == 0) {
            return "";
        }
        for (int i = offset, j = 0; j < s.length(); i++) {
            if (i % 3 == 2) {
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
        // The cast needs the HexDocument from createDefaultModel. A null or empty s just leaves
        // the field empty.
        HexDocument doc;
        try {
            doc = (HexDocument) this.getDocument();
            doc.removeAll();
            doc.insertString(0, s);
        }
        catch (javax.swing.text.BadLocationException e) {
            ;
        }
    }

    public static void main(String[] args) {
        JFrame f = new JFrame();
        JHexTextField jHexTextField = new JHexTextField(10);
        f.getContentPane().add(jHexTextField);
        jHexTextField.setText("2e002560e");
        f.pack();
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        f.setVisible(true);
        System.out.println(jHexTextField.getText());

    }

    protected Document createDefaultModel() {
        return new HexDocument();
    }

    class HexDocument extends PlainDocument {

        public HexDocument() {}

        /**
         * The tail after offs is cut out with its spaces stripped, the new digits are placed, and
         * the tail is laid out again from their end. The caret read between the two inserts is
         * then restored. Example: inserting "f" at 1 in "2E 00" gives "2F E0 0".
         */
        public void insertString(int offs, String str) throws BadLocationException {
            if (str == null || str.length() == 0) {
                return;
            }
            str = JHexTextField.splitLine(prepareStr(str), offs).toUpperCase();
            String r = getText(offs, getLength() - offs).replace(" ", "");
            super.remove(offs, getLength() - offs);
            super.insertString(offs, str, null);
            int p = getCaretPosition();
            super.insertString(offs + str.length(), JHexTextField.splitLine(r, offs + str.length()), null);
            setCaretPosition(p);
        }

        public void insertString(int offs, String str, AttributeSet a)
            throws BadLocationException {
            insertString(offs, str);
            postActionEvent();
        }

        /**
         * Removing a lone space (offs mod 3 is 2) also takes the digit before it, since regrouping
         * would otherwise put the space straight back. Example: removing index 2 from "2E 00 25"
         * keeps the tail "0025", cuts the text to "2" and re-inserts, giving "20 02 5".
         */
        public void remove(int offs, int length) throws BadLocationException {
            int end = offs + length;
            String r = getText(end, getLength() - end).replace(" ", "");
            if (((offs % 3) == 2) && length == 1) {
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

        /**
         * Keeps 0-9, a-f and A-F, and drops everything else, spaces included.
         */
        public String prepareStr(String str) {
            String r = "";
            for (int i = 0; i < str.length(); i++) {
                if (str.charAt(i) >= '0' && str.charAt(i) <= '9') {
                    r += "" + str.charAt(i);
                } else {
                    if (str.charAt(i) >= 'a' && str.charAt(i) <= 'f') {
                        r += "" + str.charAt(i);
                    } else {
                        if (str.charAt(i) >= 'A' && str.charAt(i) <= 'F') {
                            r += "" + str.charAt(i);
                        }
                    }
                }
            }
            return r;
        }
    }
}
