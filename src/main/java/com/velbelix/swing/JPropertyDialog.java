/*
 * Shows labelled values in a two-column table with a row count fixed at construction, rendered and
 * edited by a UniversalTableCellRenderer and a UniversalCellEditor. Callers fill rows in order
 * with addProperty, show the dialog, and after it closes read values back by label with
 * getPropertyValue, which answers only after OK. A value offered from a list is stored in its cell
 * as a JComboBox and unwrapped to the selected item when it is read.
 */
package com.velbelix.swing;

import com.velbelix.swing.table.UniversalCellEditor;
import com.velbelix.swing.table.UniversalTableCellRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.logging.Logger;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.table.TableModel;

/**
 * This is a JOkCancelDialog that is used to change properties.
 *
 */
public class JPropertyDialog extends JOkCancelDialog 
{
	private static Logger log = Logger.getLogger(JPropertyDialog.class.getName());

    
	/**
	 * The background of a plain panel, used as the table's grid color.
	 */
	private static Color colorDisabled = (new JPanel()).getBackground();
        
    /**
     * Serves both as the row height and, in the constructor, as the per-row unit for sizing the
     * visible table area.
     */
    private static int ROW_HEIGHT = 18;
    
    private JPropertyTable propertyTable = new JPropertyTable();
    
	/**
	 * The number of rows filled so far, which is also the index of the next row that addProperty
	 * writes.
	 */
	int propertiesAdded = 0;
    
    
    /**
     * Constructor.
     * @param title The title that will appear in the dialog title bar.
     * @param numberOfProperties The number of Properties that can be added to this dialog.
     */
    public JPropertyDialog(String title, int numberOfProperties)
    {
        super(title);
        setSize(400, 30);
       
        
        // The row count comes from numberOfProperties; addProperty only fills these rows and never
        // adds new ones.
        propertyTable.setModel(new PropertyTableModel(numberOfProperties, 2));
        new JScrollPane(propertyTable);
        int tabHeight = numberOfProperties * ROW_HEIGHT;
        // The visible height grows by 18 pixels per row but stops at 300. For example, 5 rows give
        // 90, and 20 rows give 360, which is capped to 300 with the scroll pane showing the rest.
        tabHeight = tabHeight > 300 ? 300 : tabHeight;
        propertyTable.setGridColor(colorDisabled);
        propertyTable.setPreferredScrollableViewportSize(new Dimension(380, tabHeight));
        propertyTable.getColumnModel().getColumn(0).setHeaderValue("Bezeichnung");
        propertyTable.getColumnModel().getColumn(0).setPreferredWidth(100);
        propertyTable.getColumnModel().getColumn(1).setHeaderValue("Wert");
        propertyTable.getColumnModel().getColumn(1).setPreferredWidth(250);
        propertyTable.setRowHeight(ROW_HEIGHT);
        propertyTable.setDefaultRenderer(Object.class, new UniversalTableCellRenderer());
        UniversalCellEditor editor = new UniversalCellEditor();
        
        // Editing starts on a single click in a cell.
        editor.setClickCountToStart(1);
        propertyTable.setDefaultEditor(Object.class, editor);
        propertyTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); 
        
        JScrollPane sp = new JScrollPane(propertyTable);
      
        getCustomPanel().setLayout(new BorderLayout()); // Big Layout
        getCustomPanel().add(new JLabel(" "), BorderLayout.NORTH);
        getCustomPanel().add(sp, BorderLayout.CENTER);
        getCustomPanel().add(new JLabel("   "), BorderLayout.WEST);
        getCustomPanel().add(new JLabel("   "), BorderLayout.EAST);
        getCustomPanel().add(new JLabel(" "), BorderLayout.SOUTH);
        // pack sizes the dialog from the viewport size set above, replacing the size given at the
        // start.
        pack();
    }
        
    /**
     * Adds an property in the table.
     */
    public void addProperty(String label, Object value) 
    {       
    	// Once every row is filled, further calls are ignored without any error.
    	if (propertiesAdded == propertyTable.getRowCount())
    		return;       
    	propertyTable.setValueAt(label, propertiesAdded, 0);
    	propertyTable.setValueAt(value, propertiesAdded, 1);
    	propertiesAdded++;
    }
    
    /**
     * Adds an property in the table whose value is chosen from a combo box.
     */
    public void addProperty(String label, Object value, Object[] selectableValues) 
    {       
    	if (propertiesAdded == propertyTable.getRowCount())
    		return;
    	// The combo box itself becomes the cell value; getPropertyValue returns its selected item
    	// rather than the box.
    	JComboBox cb = new JComboBox(selectableValues);
    	cb.setSelectedItem(value);
    	propertyTable.setValueAt(label, propertiesAdded, 0);
    	propertyTable.setValueAt(cb, propertiesAdded, 1);    	
    	propertiesAdded++;
    }

    /**
     * Returns the JTable with the properties.
     */
    public JTable getPropertyTable() 
    {          	
    	return propertyTable;
    }
    
    
    /**
     * Returns the value of the property field at the table.
     * @param label This is the name (1 column) of the property field
     */
    public Object getPropertyValue(String label)
    {
    	// Values are handed out only when the dialog was closed with OK, so after any other close
    	// every label reads as null.
    	if(dialogWasColosedWith != JOkCancelDialog.BUT_OK)
    		return null; 
    	// The first row with a matching label wins, so a duplicate label hides later rows; an
    	// unknown label yields null.
    	for (int i=0; i<propertyTable.getRowCount(); i++)
        {                        
        	// Rows never filled hold a null label, which matches no label.
        	String tableLabel = (String)propertyTable.getModel().getValueAt(i, 0);
        	if(label.equals(tableLabel))
        	{       		
        		Object value = propertyTable.getModel().getValueAt(i, 1); 
        		if(value instanceof JComboBox)
        			return ((JComboBox)value).getSelectedItem();
        		return value;
        	}        	
        }
    	return null;
    }
    
   
    protected void butOkActionPerformed(ActionEvent e) 
	{
        // Committing a running edit writes it into the model before the dialog closes, so
        // getPropertyValue sees the typed value rather than the previous one.
        if (propertyTable.isEditing())
            propertyTable.getCellEditor().stopCellEditing();
            
        super.butOkActionPerformed(e);
	}
    
     
    
    /**
     * This method can be used to test this dialog.
     */
    public static void main(String[] args) {
        try {            
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            // Demo whose five rows match the five addProperty calls, the last one chosen from a
            // combo box; the values are shown after OK.
            JPropertyDialog dialog = new JPropertyDialog("Eigenschaften", 5);
            dialog.addProperty("Füllfarbe", Color.lightGray);
            dialog.addProperty("Schrift", new Font("Arial", Font.BOLD, 12));
            dialog.addProperty("Sichtbar", new Boolean(true));
            dialog.addProperty("Datum", new Date());
            dialog.addProperty("Grösse", "mittel", new Object[]{"klein", "mittel", "gross"});
            
            dialog.centerDialog();
            dialog.setVisible(true);
            if(dialog.wasClosedWith() == JOkCancelDialog.BUT_OK){
                JOptionPane.showMessageDialog(new Frame(), "Füllfarbe: " + dialog.getPropertyValue("Füllfarbe") +
                "\nSchrift: " + dialog.getPropertyValue("Schrift") +
                "\nSichtbar: " + dialog.getPropertyValue("Sichtbar") +
                "\nDatum: " + dialog.getPropertyValue("Datum") +
                "\nGrösse: " + dialog.getPropertyValue("Grösse"),
                "Neue Eigenschftswerte", JOptionPane.INFORMATION_MESSAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            log.throwing(JPropertyDialog.class.getName(), "main", e);
        }
     }
     
    
    /*
     * The following method is just implemented 
     * to print something for debugging purpose.
     */
    public void printDebugData() 
    {
        // Prints cells as the model returns them, so a combo row prints the JComboBox itself
        // rather than its selected item.
        int numRows = propertyTable.getRowCount();
        int numCols = propertyTable.getColumnCount();
        TableModel model = propertyTable.getModel();
        
        System.out.println("Value of data: ");
        for (int i=0; i < numRows; i++) 
        {
            System.out.print("    row " + i + ":");
            for (int j=0; j < numCols; j++) 
            {
                System.out.print("  " + model.getValueAt(i, j));
            }
            System.out.println();
        }
        System.out.println("--------------------------");
    }
  }
