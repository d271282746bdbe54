/*
 * Renders list entries normally but gives the JNullableComboBox.NULL entry its own text, optional
 * icon and alignment.
 */
package com.velbelix.swing;

import java.awt.Component;
import java.util.logging.Logger;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.SwingConstants;

class NullValueRenderer extends DefaultListCellRenderer {
   private static Logger log = Logger.getLogger(NullValueRenderer.class.getName());

   private String nullValueText;
   private ImageIcon nullValueIcon;
   private int alignment;
   
   public NullValueRenderer(String nullValueText, ImageIcon nullValueIcon, int alignment) {
      this.nullValueText = nullValueText;
      this.nullValueIcon = nullValueIcon;
      this.alignment = alignment;
   }
   
   public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      // Index -1 is the combo box's closed display, which keeps the default rendering.
      if (index <0)
         return this;
      // Other values get leading alignment again because this single renderer instance is reused
      // for every cell; a null text shows as empty.
      if (value.equals(JNullableComboBox.NULL)) {
         setText(nullValueText==null?"":nullValueText);
         if (nullValueIcon != null)
            setIcon(nullValueIcon);
         setHorizontalAlignment(alignment);      
      } else
         setHorizontalAlignment(SwingConstants.LEADING);      
      return this;
   }
}
