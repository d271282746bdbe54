/*
 * Text field that holds at most one character: both setText and the document keep only the first
 * character of what they are given.
 */
package com.velbelix.swing.text;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class JCharField extends JTextField
{
   public JCharField()
   {
      super(1);
   }

   public void setText(String txt)
   {
      // Null or empty input returns without change, so setText cannot clear the field.
      if (txt == null || txt.equals(""))
         return;
      else
         super.setText("" + txt.charAt(0));
   }

   protected Document createDefaultModel()
   {
      return new CharDocument();
   }

   class CharDocument extends PlainDocument
   {

      public void insertString(int offs, String text, AttributeSet attrs) throws BadLocationException
      {
         // Inserts at offset 1 or beyond are dropped, so typing after the character does nothing
         // and typing before it replaces it.
         if (offs >= 1)
            return;
         if (text == null)
            return;
         if (text.length() >= 1)
         {
            // The old content is removed first, so pasting "xyz" at offset 0 leaves just "x".
            remove(0, getLength());
            super.insertString(0, "" + text.charAt(0), attrs);
         }
      }
   }

}
