/*
 * Edits a copy of a Properties object in a two-column table whose model is the dialog itself, with
 * keys in column 0 and editable values in column 1. No rows are stored: each model call rebuilds a
 * Vector from the working copy's key set, so a row index means the key at that position in the
 * current iteration order, and it shifts when keys are added or removed. Add and Remove change the
 * working copy and refresh the table with updateUI. OK rejects empty values and then copies the
 * working copy into the caller's object, while Cancel discards it.
 */
package com.velbelix.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class JPropertiesDialog extends JOkCancelDialog implements TableModel {
    
    private static Logger log = Logger.getLogger(JDecimalField.class.getName());
    private String keyLabel, valueLabel;
    private JTable table;
    private JButton butAdd = new JButton("Add");
    private JButton butRemove = new JButton("Remove");
    /**
     * orgProperties is the caller's object and is written only by a successful OK; properties is
     * the working copy that the table reads and writes.
     */
    protected Properties orgProperties, properties;

    public JPropertiesDialog(JFrame owner, Properties properties, String dialogTitle, String keyLabel, String valueLabel) {
        super(owner, dialogTitle);
        orgProperties = properties;
        // Cloning keeps edits out of the caller's object until OK copies them back.
        this.properties = (Properties)properties.clone();
        this.keyLabel = keyLabel;
        this.valueLabel = valueLabel;

        // Create table
        table = new JTable(this);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);                
        table.setBackground(Color.white);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.getColumnModel().getColumn(0).setPreferredWidth(200);
        table.getColumnModel().getColumn(1).setPreferredWidth(500);

        JScrollPane scTable = new JScrollPane(table);
        scTable.getViewport().setBackground(Color.white);


        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                // Only the final event of a selection change updates the Remove button, not each
                // intermediate step.
                if (!e.getValueIsAdjusting())
                    setButtonState();
            }
        });

        butAdd.setFocusPainted(false);
        butAdd.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                addProperty();
            }
        });

        butRemove.setFocusPainted(false);
        butRemove.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                removeSelectedProperty();
            }
        });

        JPanel panelCenter = new JPanel(new BorderLayout());
        panelCenter.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panelCenter.add(scTable, BorderLayout.CENTER);
        
        JPanel panelControls = new JPanel(new GridLayout(2, 1));
        panelControls.setBorder(BorderFactory.createEmptyBorder(25, 0, 5, 5));
        panelControls.add(butAdd);
        panelControls.add(butRemove);

        JPanel panelEast = new JPanel(new BorderLayout());
        panelEast.add(panelControls, BorderLayout.NORTH);
        panelEast.add(new JPanel(), BorderLayout.CENTER);

        getCustomPanel().add(panelCenter, BorderLayout.CENTER);
        getCustomPanel().add(panelEast, BorderLayout.EAST);

        setSize(700, 300);
        // Selecting row 0 of an empty table would be out of range, so a row is selected only when
        // at least one key exists.
        if (properties.size() > 0)    // select the first row
            table.setRowSelectionInterval(0, 0);

        // Runs after the initial selection so that Remove starts disabled exactly when the table
        // is empty.
        setButtonState();
    }

    /**
     * Prompts for a new key and calls itself again after each rejected entry to re-prompt. It then
     * adds the key with an empty value, selects its row and opens its value cell for editing.
     */
    private void addProperty() {
        // An edit in progress is committed to the working copy before the model changes under it.
        if (table.isEditing())
            table.getCellEditor().stopCellEditing();

        JInputDialog inputDialog = new JInputDialog(this, "Add Entry", 
            "Please enter the " + keyLabel + " that defines the entry", keyLabel, JInputDialog.STRING, 1, 30);
        inputDialog.setVisible(true);
        if (inputDialog.getButtonAction() == JInputDialog.BUT_OK) {
            String value = inputDialog.getInput();

            // Check the value
            for(int i=0; i < value.length(); i++) {
                char c = value.charAt(i);
                // Only letters, digits, '-' and '_' are accepted; for example "max-size_2" passes,
                // while "max size" fails on the space and the prompt reopens.
                if (!Character.isLetter(c) && !Character.isDigit(c)) {
                    if (c != '-' && c != '_') {
                        JOptionPane.showMessageDialog(
                            this,
                            "The " + keyLabel + " must not contain any " +
                            "character else then letters, digits, underscores (_) " + 
                            "and hyphens (-)", "Wrong Value", JOptionPane.ERROR_MESSAGE);
                        // The recursive call shows a fresh prompt; the return stops this
                        // invocation from going on to add the rejected key.
                        addProperty();
                        return;
                    }
                }
            }

            // An existing key is refused rather than having its value overwritten with an empty
            // string.
            if (properties.containsKey(value)) {
                JOptionPane.showMessageDialog(this, "The entered " + keyLabel + " already exists", 
                    "Duplicate Value", JOptionPane.ERROR_MESSAGE);
                addProperty();
                return;
            }

            // Value is ok - add it to the properties
            properties.put(value, "");

            // The model keeps no listeners and fires no events, so updateUI is what makes the
            // table re-read its rows.
            table.updateUI();
            Vector propVector = new Vector(properties.keySet());
            // The new key's row is found by its position in the key set, which is the order
            // getValueAt uses, so it need not be the last row.
            int selRow = propVector.indexOf(value);
            table.setRowSelectionInterval(selRow, selRow);
            // The value starts empty and OK rejects empty values, so editing opens on it at once.
            table.editCellAt(selRow, 1);
            table.requestFocus();
        }
    }

    /**
     * Removes the selected row's key and moves the selection up one row, or keeps it on row 0. For
     * example, removing row 3 of 5 selects row 2, and removing row 0 selects the new row 0.
     */
    public void removeSelectedProperty() {
        if (table.isEditing())
            table.getCellEditor().stopCellEditing();
        
        int selRow = table.getSelectedRow();
        // The key is read before removal because afterwards the same row index maps to a different
        // key.
        log.fine("remove global variable " + getValueAt(selRow, 0));
        properties.remove(getValueAt(selRow, 0));
        table.updateUI();
        // When the last key is gone nothing is selected, and setButtonState then disables Remove.
        if (properties.size() > 0) {
            selRow = --selRow < 0 ? 0 : selRow;
            table.setRowSelectionInterval(selRow, selRow);
        }
        setButtonState();
    }
    
    private void setButtonState() {
        int selIndex = table.getSelectedRow();
        butRemove.setEnabled((selIndex >= 0));
    }

    /**
     * The counter i equals the row index because it walks the key set in the same order as
     * getValueAt. The first key with an empty value gets its cell opened for editing, and the
     * dialog stays open.
     */
    protected void butOkActionPerformed(ActionEvent e) {
        if (table.isEditing())
            table.getCellEditor().stopCellEditing();

        Iterator keys = properties.keySet().iterator();

        int i = 0;
        while (keys.hasNext()) {
            String key = (String)keys.next();
            if (properties.getProperty(key).equals("")) {
                JOptionPane.showMessageDialog(this, "The " + valueLabel + " with " + keyLabel + " '" + key + 
                    "' is not defined", "Missing Value", JOptionPane.WARNING_MESSAGE);
                table.editCellAt(i, 1);
                return;
            }
            i++;
        }
        // Clearing and refilling, instead of replacing the reference, puts the edits into the very
        // object passed to the constructor. Keys removed in the dialog also disappear from it
        // because of the clear.
        orgProperties.clear();
        orgProperties.putAll(properties);

        super.butOkActionPerformed(e);
    }

    protected void butCancelActionPerformed(ActionEvent e) {
        // Points the model at a fresh copy of the caller's unchanged object so the table no longer
        // shows the discarded edits.
        properties = (Properties)orgProperties.clone();  // reset the properties
        table.updateUI();
        super.butCancelActionPerformed(e);
    }
    
    public Properties getProperties() {
        return orgProperties;
    }

    // TableModel methods

    public int getRowCount() {
        return properties.size();
    }

    public int getColumnCount() {
        return 2;
    }

    public String getColumnName(int columnIndex) {
        return columnIndex == 0 ? keyLabel : valueLabel;
    }

    public Class getColumnClass(int columnIndex) {
        return String.class;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return columnIndex == 1;
    }

    /**
     * Both cell methods map a row to a key by copying the whole key set into a new Vector on every
     * call.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        Vector propVector = new Vector(properties.keySet());
        String propertyName = (String)propVector.elementAt(rowIndex);
        return columnIndex == 0 ? propertyName : (String)properties.get(propertyName);
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        Vector propVector = new Vector(properties.keySet());
        String propertyName = (String)propVector.elementAt(rowIndex);
        // Only the value of the row's key is replaced; keys never change here because column 0 is
        // not editable.
        properties.put(propertyName, aValue);
    }

    /**
     * Listeners are not kept, so the table never receives change events from this model.
     */
    public void addTableModelListener(TableModelListener l) {
    }

    public void removeTableModelListener(TableModelListener l) {
    }

    public static void main(String[] args) {
        try {
            // Demo with an empty Properties object, so the table starts empty and Remove starts
            // disabled.
            JPropertiesDialog dlg = new JPropertiesDialog(new JFrame(), new Properties(  ), "Properties", "Name", "Value");
            dlg.centerDialog();
            dlg.setVisible(true);
        } catch (Exception ex) {
            log.throwing(JPropertiesDialog.class.getName(), "main", ex);
            ex.printStackTrace();
        }
    }
}
