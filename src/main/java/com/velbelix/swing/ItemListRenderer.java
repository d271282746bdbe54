package com.velbelix.swing;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Component that is used to draw an item in the list. This component shows a checkmark when the user selected it.
 */
class ItemListRenderer extends DefaultListCellRenderer {

    /**
     * Both images are resolved relative to JCheckBoxList's package when this class is loaded.
     */
    static ImageIcon iconChecked = new ImageIcon(JCheckBoxList.class.getResource("checked.gif"));
    static ImageIcon iconUnchecked = new ImageIcon(JCheckBoxList.class.getResource("unchecked.gif"));

    public ItemListRenderer() {
        setOpaque(true);
        setHorizontalAlignment(LEFT);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        JLabel lb = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // Selection shows only as the checkmark icon. Fixed colours keep selected rows from
        // getting the list's highlight.
        lb.setIcon(isSelected ? iconChecked : iconUnchecked);
        lb.setBackground(Color.white);
        lb.setForeground(Color.black);
        return lb;
    }

}
