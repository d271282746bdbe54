package com.velbelix.swing.table;

import com.velbelix.swing.JDateField;
import com.velbelix.swing.text.JFontChooser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.util.Date;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.plaf.ColorUIResource;

/**
 * This class provides a universal way to get a editor of most kinds of objects.<br>
 * Supported obects are:<br>
 * 1. Objects that implements Component - To use this, simply return an object that implements Component in your TableModels getValueAt method.
 * 2. Font<br>
 * 3. Color<br>
 * 4. java.util.Date: texteditor with automated date converting<br>
 * 5. java.sql.Timestamp: texteditor with automated date converting<br>
 * 6. java.sql.Date: texteditor with automated date converting<br>
 * 7. java.math.BigDecimal: texteditor with automated converting from String to BigDecimal and vice versa<br>
 * 8. java.math.BigInteger: texteditor with automated converting from String to BigInteger and vice versa<br>
 * 9. Byte: texteditor with automated converting from String to Byte and vice versa<br>
 * 10. Double: texteditor with automated converting from String to Double and vice versa<br>
 * 11. Float: texteditor with automated converting from String to Float and vice versa<br>
 * 12. Integer: texteditor with automated converting from String to Integer and vice versa<br>
 * 13. Long: texteditor with automated converting from String to Long and vice versa<br>
 * 14. Short: texteditor with automated converting from String to Short and vice versa<br>
 * 15. String: texteditor<br>
 * 16. Boolean: simple checkbox<br>
 * 
 */

public class UniversalCellEditor extends DefaultCellEditor {
    private static java.util.logging.Logger log = java.util.logging.Logger.getLogger(UniversalCellEditor.class.getName());
    private Object currentValue;
    private Object originValue;
    private JFontChooser fc = null;
    private JDateField dateEditor = new JDateField(JDateField.DDMMYYYY_HHMI);

    /**
     * DefaultCellEditor needs a component to construct, so a check box is passed in;
     * editorComponent is replaced on every call to getTableCellEditorComponent. Editing starts
     * only on a double click.
     */
    public UniversalCellEditor() {
        super(new JCheckBox());
        setClickCountToStart(2);
    }

    /**
     * Picks an editor from the cell's class and returns it. The column class is overridden by a
     * CellClassIndicator table, and then by a CellClassIndicator model, so the model wins when
     * both implement it. If no class is known, the runtime class of the value is used.
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // Cleared so getCellEditorValue never returns a value left over from the previously edited
        // cell.
        currentValue = null;
        originValue = null;
        Class columnClass = table.getColumnClass(column);

        if (table instanceof CellClassIndicator) {
            columnClass = ((CellClassIndicator) table).getCellClass(row, column);
        }
        if (table.getModel() instanceof CellClassIndicator) {
            columnClass = ((CellClassIndicator) table.getModel()).getCellClass(row, column);
        }

        // No class and no value gives a blank label; getCellEditorValue returns null for it.
        if (columnClass == null) {
            if (value == null) {
                JLabel label = new JLabel("");
                label.setOpaque(true);
                editorComponent = label;
                return editorComponent;
            } else {
                columnClass = value.getClass();
            }
        }

        if (columnClass == java.util.Date.class || columnClass == java.sql.Date.class || columnClass == java.sql.Timestamp.class) {
            // A new field is built on each edit and only the format of dateEditor is copied, so
            // setDateEditor changes the format, not the instance used.
            final JDateField df = new JDateField(dateEditor.getFormat());
            df.setDate((Date) value);
            df.addFocusListener(new java.awt.event.FocusListener() {
                public void focusGained(java.awt.event.FocusEvent e) {
                }

                // Leaving the field commits the edit.
                public void focusLost(java.awt.event.FocusEvent e) {
                    stopCellEditing();
                }
            });
            editorComponent = df;
        } else if (columnClass == java.awt.Font.class || columnClass == javax.swing.plaf.FontUIResource.class) {
            // The font chooser is created once, on first use, and reused; the wait cursor covers
            // its construction.
            if (fc == null) {
                table.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                fc = new JFontChooser(value == null ? null : (java.awt.Font) value);
                fc.centerDialog();
                table.setCursor(Cursor.getDefaultCursor());
            } else {
                fc.setCurrentFont(value == null ? null : (java.awt.Font) value);
            }
            fc.setVisible(true);
            // Cancel or a null font from the chooser keeps the original value.
            if (fc.wasClosedWith() == JFontChooser.BUT_OK && fc.getCurrentFont() != null) {
                currentValue = fc.getCurrentFont();
                table.setValueAt(currentValue, row, column);
            } else {
                currentValue = value;
            }
            editorComponent = UniversalTableCellRenderer.getFontRenderer((Font) currentValue);
            stopCellEditing();
        } else if (columnClass == java.awt.Color.class || columnClass == ColorUIResource.class) {
            table.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // JColorChooser.showDialog returns null on cancel, which keeps the original value.
            // White is preselected when the cell is empty.
            Color color = JColorChooser.showDialog(new JFrame(), "Choose Color", value == null ? java.awt.Color.white : (java.awt.Color) value);
            table.setCursor(Cursor.getDefaultCursor());
            currentValue = color == null ? value : color;
            // Font and color cells write to the table directly and stop editing at once, so the
            // dialog replaces in-cell editing.
            table.setValueAt(currentValue, row, column);
            editorComponent = UniversalTableCellRenderer.getColorRenderer((Color) currentValue, table, isSelected);
            stopCellEditing();
        } else if (columnClass == java.lang.Boolean.class) {
            editorComponent = UniversalTableCellRenderer.getBooleanRenderer(value == null ? new Boolean(false) : (Boolean) value);
            ((JCheckBox) editorComponent).addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // A click on the check box commits immediately.
                    stopCellEditing();
                }
            });
        } else {
            if (value != null) {
                try {
                    // A value that is not a Component fails this cast; the ClassCastException is
                    // caught and a text field is used instead. Component values are returned as
                    // their own editor.
                    Component c = (Component) value;
                    currentValue = c;
                    return c;
                } catch (Exception ce) {
                    // not a component, fall back to a text editor
                }
            }
            // Remembers the original object so getNumberCellEditorValue can convert the text back
            // to its type; a null original yields the plain String.
            originValue = value;
            JTextField textField = new JTextField(value == null ? new String("") : value.toString());
            textField.setOpaque(true);
            editorComponent = textField;
        }
        // Text and date fields keep the table colors even when selected.
        if (isSelected && !(editorComponent instanceof JTextField) && !(editorComponent instanceof JDateField)) {
            editorComponent.setBackground(table.getSelectionBackground());
            editorComponent.setForeground(table.getSelectionForeground());
        } else {
            editorComponent.setBackground(table.getBackground());
            editorComponent.setForeground(table.getForeground());
        }
        return editorComponent;
    }

    /**
     * Text that does not parse to the cell's number type keeps the editor open.
     */
    public boolean stopCellEditing() {
        try {
            getCellEditorValue();
        } catch (NumberFormatException e) {
            return false;
        }
        return super.stopCellEditing();
    }

    public void setDateEditor(JDateField dateField) {
        this.dateEditor = dateField;
    }

    public Object getCellEditorValue() {
        // currentValue, set on the font, color and component paths, takes precedence over reading
        // the editor component.
        if (currentValue != null) {
            return currentValue;
        } else if (editorComponent instanceof JDateField) {
            try {
                return ((JDateField) editorComponent).getDate();
            } catch (Exception pe) {
                // getDate gives the field's original date for text that cannot be read, so this is
                // not reached by such text.
                return null;
            }
        } else if (editorComponent instanceof JTextField) {
            if (originValue != null) {
                return getNumberCellEditorValue();
            } else {
                return ((JTextField) editorComponent).getText();
            }
        } else if (editorComponent instanceof JCheckBox) {
            JCheckBox cb = (JCheckBox) editorComponent;
            return new Boolean(cb.isSelected());
        } else if (editorComponent instanceof JComboBox) {
            return ((JComboBox) editorComponent).getSelectedItem();
        } else {
            return null;
        }
    }

    /**
     * Parses the text back to the type of originValue. Text that does not parse throws
     * NumberFormatException. For example, "12a" or "" as Integer, or "300" as Byte, whose range is
     * -128..127. Other types return the text unchanged.
     */
    public Object getNumberCellEditorValue() {
        String value = ((JTextField) editorComponent).getText();
        if (originValue instanceof Integer) {
            return new Integer(value);
        } else if (originValue instanceof java.math.BigDecimal) {
            return new java.math.BigDecimal(value);
        } else if (originValue instanceof java.math.BigInteger) {
            return new java.math.BigInteger(value);
        } else if (originValue instanceof Byte) {
            return new Byte(value);
        } else if (originValue instanceof Double) {
            return new Double(value);
        } else if (originValue instanceof Float) {
            return new Float(value);
        } else if (originValue instanceof Long) {
            return new Long(value);
        } else if (originValue instanceof Short) {
            return new Short(value);
        } else {
            return value;
        }
    }

    /**
     * A non-null value is judged only by its own type. Only a null value falls back to the class,
     * matched by the suffix of Class.toString(). For example, "class java.lang.Integer" ends with
     * "Integer".
     */
    public static boolean isNumber(Object value, Class columnClass) {
        if (value != null) { //Object selected
            if (value instanceof Integer
                    || value instanceof java.math.BigDecimal
                    || value instanceof java.math.BigInteger
                    || value instanceof Byte
                    || value instanceof Double
                    || value instanceof Float
                    || value instanceof Long
                    || value instanceof Short) {
                return true;
            }
        } else if (columnClass != null) { //No row with non-null objects - Check class definition
            if (columnClass.toString().endsWith("Integer")
                    || columnClass.toString().endsWith("BigDecimal")
                    || columnClass.toString().endsWith("BigInteger")
                    || columnClass.toString().endsWith("Byte")
                    || columnClass.toString().endsWith("Double")
                    || columnClass.toString().endsWith("Float")
                    || columnClass.toString().endsWith("Long")
                    || columnClass.toString().endsWith("Short")) {
                return true;
            }
        }
        return false;
    }
}
