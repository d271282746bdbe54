package com.velbelix.swing.text;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Text field that accepts digits and a leading minus sign.
 */
public class JIntField extends JTextField
{

   public JIntField(int cols)
   {
      super(cols);
   }

   public JIntField()
   {}

   public void setText(String txt)
   {
      // Null or empty text becomes "0", so the field never ends up blank through setText.
      if (txt == null || txt.equals(""))
         super.setText("0");
      else
         super.setText(txt);
   }

   /**
    * JTextField's constructor calls this, so every JIntField gets the filtering document.
    */
   protected Document createDefaultModel()
   {
      return new IntDocument();
   }

   class IntDocument extends PlainDocument
   {
      public void insertString(int offs, String text, AttributeSet attrs) throws BadLocationException
      {
         // Null text is ignored.
         if (text == null)
            return;
         // pos moves only past characters actually inserted, so dropped ones leave no gap: pasting
         // "1a2" into an empty field gives "12".
         int pos = offs;
         for (int i = 0; i < text.length(); i++)
         {
            char c = text.charAt(i);
            // Nothing goes in front of a minus sign, and a minus sign only goes first.
            if (pos == 0 && getLength() > 0 && getText(0, 1).charAt(0) == '-')
               return;
            // A minus is kept only at offset 0: pasting "--5" into an empty field gives "-5".
            if (c >= '0' && c <= '9' || c == '-' && pos == 0)
               super.insertString(pos++, "" + c, attrs);
         }
      }
   }

}
