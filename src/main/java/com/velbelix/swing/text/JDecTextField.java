/*
 * Text field for digit groups of three separated by single spaces, each complete group capped at
 * 255; for example, "210025602" is shown as "210 025 602". The document keeps only digits, re-lays
 * the text from the edit point so that every position with index % 4 == 3 is a space, and then
 * clamps the groups. The navigation filter makes the caret skip those spaces. Each insert or
 * removal through the document fires an action event.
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

public class JDecTextField extends JTextField
{

   /**
    * The caret moves one step at a time but jumps over the separator at each index % 4 == 3.
    */
   class MyNavigationFilter extends NavigationFilter
   {

      /**
       * @see javax.swing.text.NavigationFilter#getNextVisualPositionFrom(javax.swing.text.JTextComponent, int,
       *      javax.swing.text.Position.Bias, int, javax.swing.text.Position.Bias[])
       */
      public int getNextVisualPositionFrom(JTextComponent text, int pos,
            Position.Bias bias, int direction, Position.Bias[] biasRet)
      {
         if (direction == SwingConstants.WEST)
         {
            // Moving left from a position that is a multiple of 4 skips the space before it; for
            // example, the caret goes from 4 to 2.
            if (pos % 4 == 0)
               return pos - 2;
            return pos - 1;
         }
         if (direction == SwingConstants.EAST)
         {
            // Moving right from position 2 (mod 4) jumps over the space after it, for example
            // from 2 to 4, as moving left does.
            if (pos % 4 == 2)
               return pos + 2;
            return pos + 1;
         }
         // Up, down and any other direction leave the caret where it is.
         return pos;
      }

      /**
       * @see javax.swing.text.NavigationFilter#moveDot(javax.swing.text.NavigationFilter.FilterBypass, int,
       *      javax.swing.text.Position.Bias)
       */
      public void moveDot(NavigationFilter.FilterBypass fb, int dot,
            Position.Bias bias)
      {
         fb.moveDot(dot, bias);
      }

      /**
       * @see javax.swing.text.NavigationFilter#setDot(javax.swing.text.NavigationFilter.FilterBypass, int,
       *      javax.swing.text.Position.Bias)
       */
      public void setDot(NavigationFilter.FilterBypass fb, int dot,
            javax.swing.text.Position.Bias bias)
      {
         fb.setDot(dot, bias);
      }

   }

   public JDecTextField(int col)
   {
      super(col);
      // The DecDocument already exists at this point, because the superclass constructor calls
      // createDefaultModel.
      setNavigationFilter(new MyNavigationFilter());
   }

   /**
    * Inserts a space wherever the display index i (starting at offset) satisfies i % 4 == 3. j
    * advances only on digits, so spaces use up no input. For example, "12345" at offset 0 becomes
    * "123 45", and at offset 2 it becomes "1 234 5".
    */
   public static String splitLine(String s, int offset)
   {
      String r = "";
      if (s == null || s.length() == 0)
         return "";
      int i = offset;
      for (int j = 0; j < s.length();)
      {
         if (i % 4 == 3)
            r += " ";
         else
            r += s.charAt(j++);
         i++;
      }
      return r;
   }

   public void setText(String s)
   {
      try
      {
         DecDocument doc = (DecDocument) getDocument();
         // This path uses the two-argument insertString, so it neither clamps nor fires an action
         // event. That also keeps the call from the three-argument insertString from recursing.
         // The cast requires that the document is still a DecDocument.
         doc.removeAll();
         doc.insertString(0, s);
      }
      catch (BadLocationException e)
      {}
   }

   public static void main(String[] arg)
   {
      JFrame f = new JFrame();
      JDecTextField jDecTextField = new JDecTextField(10);
      f.getContentPane().add(jDecTextField);
      jDecTextField.setText("210025602");
      f.pack();
      f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      f.setVisible(true);
      System.out.println(jDecTextField.getText());
   }

   protected Document createDefaultModel()
   {
      return new DecDocument();
   }

   class DecDocument extends PlainDocument
   {

      /**
       * @see javax.swing.text.PlainDocument#insertString(int, java.lang.String, javax.swing.text.AttributeSet)
       */
      public void insertString(int offs, String text, AttributeSet attrs)
            throws BadLocationException
      {
         // The insert is laid out first. The whole text, with its spaces removed, is then clamped
         // as one digit string.
         insertString(offs, text);
         // verifier si on malmene pas les bornes
         String newString = JDecTextField.this.getText().replace(" ", "");
         // The caret is saved because setText replaces all the content.
         int p = getCaretPosition();
         String c = borne(newString);
         if (!c.equals(newString))
         {
            // The text is rewritten only when clamping changed a group, for example "300" becoming
            // "255".
            setText(c);
         }
         setCaretPosition(p);
         postActionEvent();
      }

      /**
       * reformats the string and inserts it at pos
       * 
       * @param offs
       * @param text
       * @throws BadLocationException
       */
      public void insertString(int offs, String text) throws BadLocationException
      {
         if (text == null || text.length() == 0)
            return;
         // Non-digits are stripped and the new digits are laid out from offs. The tail after offs
         // is then removed, stripped of spaces and re-laid out directly after the inserted text.
         // For example, inserting "9" at 4 into "123 45" gives "123 945".
         text = splitLine(prepareStr(text), offs);
         String r = getText(offs, getLength() - offs).replace(" ", "");
         super.remove(offs, getLength() - offs);
         super.insertString(offs, text, null);
         int p = getCaretPosition();
         super.insertString(offs + text.length(), splitLine(r, offs
               + text.length()), null);
         setCaretPosition(p);
      }

      /**
       * borne a string
       * 
       * @param txt
       * @return
       */
      public String borne(String txt)
      {
         String r = "";
         String tmp = "";
         int val = 0;
         int i;
         for (i = 0; i < txt.length(); i++)
         {
            // Digits are read three at a time. Each complete group is capped at 255 and
            // zero-padded to three digits, so "999" becomes "255" and "007" stays "007".
            if (i % 3 == 0)
            {
               val = Integer.parseInt("" + txt.charAt(i));
            }
            else if (i % 3 == 1)
            {
               val = val * 10 + Integer.parseInt("" + txt.charAt(i));
            }
            else if (i % 3 == 2)
            {
               val = val * 10 + Integer.parseInt("" + txt.charAt(i));
               if (val > 255)
                  val = 255;
               for (tmp = "" + val; tmp.length() < 3; tmp = "0" + tmp)
                  ;
               r += tmp;
            }
         }
         // A final partial group is not capped, only padded to its own length, so a trailing "05"
         // stays "05" and a trailing "99" stays "99".
         if (i % 3 != 0 && i != 0)
         {
            for (tmp = "" + val; tmp.length() < i % 3; tmp = "0" + tmp)
               ;
            r += "" + tmp;
         }
         return r;
      }

      public void remove(int offs, int length) throws BadLocationException
      {
         int end = offs + length;
         String r = getText(end, getLength() - end).replace(" ", "");
         // Deleting a lone separator space widens the deletion to the digit before it. For
         // example, in "123 4", deleting at 3 removes "3 " and leaves "124".
         if (offs % 4 == 3 && length == 1)
         {
            offs--;
            length++;
         }
         super.remove(offs, getLength() - offs);
         int p = getCaretPosition();
         // The saved digits go back through the three-argument insert, which clamps them and fires
         // an action event; a second action event follows here.
         insertString(offs, r, null);
         setCaretPosition(p);
         postActionEvent();
      }

      public void removeAll() throws BadLocationException
      {
         // This clears the document without reflowing text or firing an action event.
         super.remove(0, getLength());
      }

      /**
       * keeps only the digits of str
       * 
       * @param str
       * @return
       */
      public String prepareStr(String str)
      {
         // Keeps the ASCII digits in order, so "1.2a3" becomes "123".
         String r = "";
         for (int i = 0; i < str.length(); i++)
         {
            if (str.charAt(i) >= '0' && str.charAt(i) <= '9')
            {
               r += "" + str.charAt(i);
            }
         }
         return r;
      }
   }

}
