/*
 * Dialog for picking a font from three lists: the families installed in the local graphics
 * environment, four styles, and a set of sizes. A sample label below the lists shows the chosen
 * font. A change to any list calls setSampleText, which builds the font through getCurrentFont.
 * setCurrentFont does the reverse and selects the list entries that match a given Font. OK is
 * refused until all three lists have a selection.
 */
package com.velbelix.swing.text;

import com.velbelix.swing.JOkCancelDialog;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A dialog to choose a Font.
 *
 * An example:
 * <blockquote><pre>
 * JFontChooser dialog = new JFontChooser(
 *    new Font("Arial", Font.BOLD, 10)
 * );
 * dialog.centerDialog();
 * dialog.setVisible(true);
 *
 * Font selectedFont = dialog.getCurrentFont();
 * if (dialog.wasClosedWith() == JFontChooser.BUT_OK) {
 *    JOptionPane.showMessageDialog(
 *       null, "Selected Font: " + selectedFont
 *    );
 * }
 * </pre></blockquote>
 */
public class JFontChooser extends JOkCancelDialog
{
   private static Logger log = Logger.getLogger(JFontChooser.class.getName());

   //----------------------------------------------
   // Default Font
   //----------------------------------------------
   public final static Font DEFAULT_FONT =
         new Font("Arial", Font.PLAIN, 10);

   //----------------------------------------------
   // Font Type
   //----------------------------------------------
   private final static String PLAIN = "Plain";
   private final static String BOLD = "Bold";
   private final static String ITALIC = "Italic";
   private final static String BOLD_ITALIC = "Bold + Italic";

   private JLabel lbSampleText = new JLabel("AaBbCc123...");
   private JPanel fontPanel = new JPanel();
   private JPanel buttonPanel = new JPanel();

   private DefaultListModel fontModel = new DefaultListModel();
   private JList fontList = new JList(fontModel);
   private String[] styles =
         {PLAIN, BOLD, ITALIC, BOLD_ITALIC};
   /**
    * This list is built from the caller's strings. Each entry must parse as an integer for
    * getCurrentFont to produce a font, and must equal a size's decimal text for setCurrentFont to
    * select it.
    */
   private JList sizeList;


   private JList styleList = new JList(styles);

   /**
    * Constructor.
    *
    * @param currentFont Font selected initially
    */
   public JFontChooser(Font currentFont)
   {
      // These default sizes include 10, so the fallback font's size can be selected.
      this(currentFont, new String[] {"5", "6", "7", "8", "9", "10",
                                            "11", "12", "14", "18", "20",
                                            "22", "24", "26", "28", "36",
                                            "48", "72"});
   }

   public JFontChooser(Font currentFont, String[] selectableFontSizes)
   {
      super("Choose Font");
      sizeList = new JList(selectableFontSizes);
      setSize(400, 330);
      // With a null layout, every label and scroll pane is placed by setBounds at fixed
      // coordinates that fit the 400 by 330 dialog.
      fontPanel.setLayout(null);
      // Selecting the first size and style now gives those lists a value even when setCurrentFont
      // finds no matching entry. No listeners are attached yet, so this does not redraw the
      // sample.
      sizeList.setSelectedIndex(0);
      styleList.setSelectedIndex(0);

      // Get available fonts
      GraphicsEnvironment gEnv =
            GraphicsEnvironment.getLocalGraphicsEnvironment();
      // The family names are copied into the list model, which keeps the platform's order.
      String envfonts[] = gEnv.getAvailableFontFamilyNames();

      for (int i = 0; i < envfonts.length; i++)
      {
         fontModel.addElement(envfonts[i]);
      }
      JLabel lbFont = new JLabel("Font");
      lbFont.setBounds(15, 16, 150, 17);
      fontPanel.add(lbFont);

      JScrollPane spFont = new JScrollPane();
      spFont.getViewport().add(fontList);
      spFont.setBounds(15, 35, 150, 150);
      fontPanel.add(spFont);

      JLabel lbStyle = new JLabel("Type");
      lbStyle.setBounds(180, 16, 120, 17);
      fontPanel.add(lbStyle);

      JScrollPane spStyle = new JScrollPane();
      spStyle.getViewport().add(styleList);
      spStyle.setBounds(180, 35, 120, 150);
      fontPanel.add(spStyle);

      JLabel lbSize = new JLabel("Size");
      lbSize.setBounds(315, 16, 60, 17);
      fontPanel.add(lbSize);

      JScrollPane spSize = new JScrollPane();
      spSize.getViewport().add(sizeList);
      spSize.setBounds(315, 35, 60, 150);
      fontPanel.add(spSize);

      lbSampleText.setBounds(15, 197, 360, 36);
      lbSampleText.setBackground(fontPanel.getBackground());
      fontPanel.add(lbSampleText);

      fontList.addListSelectionListener(new ListSelectionListener()
      {
         public void valueChanged(ListSelectionEvent e)
         {
            // Only the final event of a selection change passes, so the sample is rebuilt once per
            // change rather than on each intermediate step.
            if (!e.getValueIsAdjusting())
            {
               fontListValueChanged();
            }
         }
      });

      styleList.addListSelectionListener(new ListSelectionListener()
      {
         public void valueChanged(ListSelectionEvent e)
         {
            if (!e.getValueIsAdjusting())
            {
               styleListValueChanged();
            }
         }
      });

      sizeList.addListSelectionListener(new ListSelectionListener()
      {
         public void valueChanged(ListSelectionEvent e)
         {
            if (!e.getValueIsAdjusting())
            {
               sizeListValueChanged();
            }
         }
      });

      getCustomPanel().setLayout(new BorderLayout());
      getCustomPanel().add(fontPanel, BorderLayout.CENTER);
      // This runs after the listeners are attached, so each selection it makes updates the sample.
      // A null font is replaced by Arial plain 10 here, and setCurrentFont would also fall back to
      // DEFAULT_FONT.
      setCurrentFont( (currentFont == null) ? new Font("Arial", Font.PLAIN, 10) : currentFont);
   }

   /**
    * Returns the current font.
    *
    * @return The current font
    */
   public Font getCurrentFont()
   {
      Font font = null;
      try
      {
         // This may be null when no family is selected.
         String fontName = (String)fontList.getSelectedValue();
         int style;
         switch (styleList.getSelectedIndex())
         {
            case 1:
               style = Font.BOLD;
               break;
            case 2:
               style = Font.ITALIC;
               break;
            case 3:
               // Font.BOLD + Font.ITALIC is 1 + 2 = 3, the combined style.
               style = Font.BOLD + Font.ITALIC;
               break;
            default:
               style = Font.PLAIN;
         }
         // When no size is selected, parseInt receives null and throws NumberFormatException. The
         // catch turns that into a null result.
         int size = Integer.parseInt( (String)sizeList.getSelectedValue());
         font = new Font(fontName, style, size);
      }
      catch (Exception e)
      {
    	  // The failure is recorded at FINER level and printed, and null is returned.
    	  // setSampleText treats null as "no font".
    	  log.throwing(JFontChooser.class.getName(), "getCurrentFont", e);
         e.printStackTrace();
      }
      return font;
   }

   /**
    * Sets the current font.
    * 
    * @param currentFont current font to display
    */
   public void setCurrentFont(Font currentFont)
   {
      if (currentFont == null)
      {
         currentFont = DEFAULT_FONT;
      }
      // The family list is matched on the font's family; when no entry matches, the selection stays
      // as it was.
      fontList.setSelectedValue(currentFont.getFamily(), true);
      // Any style other than plain, bold or italic is shown as bold plus italic.
      switch (currentFont.getStyle())
      {
         case Font.PLAIN:
            styleList.setSelectedValue(PLAIN, true);
            break;
         case Font.BOLD:
            styleList.setSelectedValue(BOLD, true);
            break;
         case Font.ITALIC:
            styleList.setSelectedValue(ITALIC, true);
            break;
         default:
            styleList.setSelectedValue(BOLD_ITALIC, true);
      }
      // The size is turned into text to match the list entries. A size absent from the list, such
      // as 13 with the default sizes, leaves the size selection as it was.
      sizeList.setSelectedValue(new Integer(currentFont.getSize()).toString(),
                                true);
   }

   public void setStyleSelectable(boolean b){
	   // A disabled list keeps its current selection, and getCurrentFont still reads it.
	   styleList.setEnabled(b);
   }
   
   public void setSampleText()
   {
      Font currFont = getCurrentFont();
      // The sample is hidden while the selections cannot form a font, for example when no size is
      // selected.
      if (currFont == null)
      {
         lbSampleText.setVisible(false);
      }
      else
      {
         lbSampleText.setVisible(true);
         // The label's height in pixels is set to the font's point size, while its width is kept.
         lbSampleText.setSize(lbSampleText.getWidth(), currFont.getSize());
         lbSampleText.setFont(currFont);
      }
   }

   public static void main(String args[])
   {
      try
      {
         UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
         JFontChooser dialog = new JFontChooser(new Font("Arial", Font.BOLD, 10));
         dialog.centerDialog();
         dialog.setVisible(true);

         Font selectedFont = dialog.getCurrentFont();
         if (dialog.wasClosedWith() == BUT_OK)
         {
            JOptionPane.showMessageDialog(null,
                                          "Selected Font: " + selectedFont);
         }
      }
      catch (Exception e)
      {
    	  log.throwing(JFontChooser.class.getName(), "main", e);
         e.printStackTrace();
      }
   }
   
   /**
    * if a font style, size or type is not selected, displays a message.
    * 
    * @param e
    */
   protected void butOkActionPerformed(ActionEvent e)
   {
      // The lists are checked in the order family, style, size. Only the first one without a
      // selection is reported and focused, and the dialog stays open.
      if (fontList.getSelectedValue() == null)
      {
         JOptionPane.showMessageDialog(this, 
               "You must select a font type", "Missing Selection", 
               JOptionPane.ERROR_MESSAGE);
         fontList.requestFocus();
         return;
      }
      
      if (styleList.getSelectedValue() == null)
      {
         JOptionPane.showMessageDialog(this, 
               "You must select the font style", "Missing Selection", 
               JOptionPane.ERROR_MESSAGE);
         styleList.requestFocus();
         return;
      }
      
      if (sizeList.getSelectedValue() == null)
      {
         JOptionPane.showMessageDialog(this, 
               "You must select the font size", "Missing Selection", 
               JOptionPane.ERROR_MESSAGE);
         sizeList.requestFocus();
         return;
      }
      // Only after all three lists have a selection does the superclass's OK handling run.
      super.butOkActionPerformed(e);
   }

   /**
    * All three list handlers only refresh the sample.
    */
   private void fontListValueChanged()
   {
      setSampleText();
   }

   private void styleListValueChanged()
   {
      setSampleText();
   }

   private void sizeListValueChanged()
   {
      setSampleText();
   }

}
