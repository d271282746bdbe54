/*
 * A JList whose two constructors both go through init, which installs an ItemListRenderer to draw
 * each cell and a CheckBoxListSelectionModel to hold the selection, so both construction paths end
 * with the same setup.
 */
package com.velbelix.swing;

import java.awt.BorderLayout;

import javax.swing.JList;
import javax.swing.JScrollPane;

public class JCheckBoxList extends JList {
    public JCheckBoxList() {
        super();
        init();
    }
    
    public JCheckBoxList(Object[] listData) {
        super(listData);
        init();
    }
    
    private void init() {
        setCellRenderer(new ItemListRenderer());
        setSelectionModel(new CheckBoxListSelectionModel());
    }
    

    
    public static void main(String[] args) {
        JCheckBoxList list = new JCheckBoxList(new String[] {"eins", "zwei", "drei", "vier"});
        // Selects all four items, indexes 0 to 3, before the dialog is shown.
        list.setSelectionInterval(0, 3);
        
        JOkCancelDialog dlg = new JOkCancelDialog("JCheckBoxList Test");
        dlg.getCustomPanel().add(new JScrollPane(list), BorderLayout.CENTER);
        dlg.pack();
        dlg.centerDialog();
        dlg.setVisible(true);
    }    
}
