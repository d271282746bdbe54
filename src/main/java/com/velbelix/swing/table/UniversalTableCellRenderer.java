/*
 * Renders each table cell with a new component chosen by the cell's class, which comes from the
 * column class, is replaced by a CellClassIndicator on the table and then on its model, and falls
 * back to the value's own runtime class. Dates, fonts, colors, booleans, vectors, Component values
 * and all other values each get their own kind of component. Every component except colors and
 * Component values is then colored by selection and editability. The static builders are also
 * called by UniversalCellEditor, so the cached color borders are shared by both classes and by
 * every table.
 */
package com.velbelix.swing.table;

import com.velbelix.swing.JDateField;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.plaf.ColorUIResource;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * This class provides a universal way to get a renderer of most kinds of objects.<br>
 * Supported obects are:<br>
 * 1. Objects that implements Component - To use this, simply return an object that implements Component in your TableModels getValueAt method.
 * 2. Font<br>
 * 3. Color<br>
 * 4. java.util.Date: DateTextField that can beused as editor too<br>
 * 5. java.sql.Timestamp: DateTextField that can beused as editor too<br>
 * 6. java.sql.Date: DateTextField that can beused as editor too<br>
 * 7. java.math.BigDecimal: Label with horizontal alignment = right<br>
 * 8. java.math.BigInteger: Label with horizontal alignment = right<br>
 * 9. Byte: Label with horizontal alignment = right<br>
 * 10. Double: Label with horizontal alignment = right<br>
 * 11. Float: Label with horizontal alignment = right<br>
 * 12. Integer: Label with horizontal alignment = right<br>
 * 13. Long: Label with horizontal alignment = right<br>
 * 14. Short: Label with horizontal alignment = right<br>
 * 15. Boolean: simple checkbox<br>
 * 
 */

public class UniversalTableCellRenderer extends DefaultTableCellRenderer {

    private static java.util.logging.Logger log = java.util.logging.Logger.getLogger(UniversalTableCellRenderer.class.getName());

    /**
     * Read once when the class loads, from a fresh panel's background, and used for every
     * non-editable, unselected cell.
     */
    private static Color colorDisabled = new javax.swing.JPanel().getBackground();
    /**
     * Both borders are built lazily on the first color cell and then reused, so they keep the
     * colors of the first table that needed them.
     */
    private static Border colorBorder = null;
    private static Border selectedColorBorder = null;
    /**
     * Only this field's format is read; each date cell gets its own new JDateField in that format.
     */
    private JDateField dateRenderer = new JDateField(JDateField.DDMMYYYY_HHMI);

    public void setDateRenderer(JDateField dateField) {
        this.dateRenderer = dateField;
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {

        Component component = null;
        Class columnClass = table.getColumnClass(column);

        if (table instanceof CellClassIndicator) {
            columnClass = ((CellClassIndicator) table).getCellClass(row, column);
        }
        // The model check runs after the table check, so when both implement CellClassIndicator
        // the model's class wins.
        if (table.getModel() instanceof CellClassIndicator) {
            columnClass = ((CellClassIndicator) table.getModel()).getCellClass(row, column);
        }

        if (columnClass == null && value != null) {
            columnClass = value.getClass();
        }


        if (component == null) {
            // Dates are tested before the null check, so an empty date cell still gets a date
            // field or label rather than the plain empty label.
            if (columnClass == java.util.Date.class || columnClass == java.sql.Date.class || columnClass == java.sql.Timestamp.class) {
                final JDateField df = new JDateField(dateRenderer.getFormat());
                df.setBorder(null);

                df.setDate(value == null ? null : (java.util.Date) value);
                // Editable cells show the field itself; read-only cells show a label holding the
                // field's formatted text.
                if (table.isCellEditable(row, column)) {
                    component = df;
                } else {
                    JLabel lbDate = new JLabel(df.getText());
                    lbDate.setOpaque(true);
                    component = lbDate;
                }
            } else if (value == null) {
                JLabel label = new JLabel("");
                label.setOpaque(true);
                component = label;
            } else if (columnClass == java.awt.Font.class || columnClass == javax.swing.plaf.FontUIResource.class) {
                component = UniversalTableCellRenderer.getFontRenderer((Font) value);
            } else if (columnClass == java.awt.Color.class || columnClass == ColorUIResource.class) {
                // Returned at once so the color coloring below does not overwrite the label's
                // background, which is the cell's color.
                return UniversalTableCellRenderer.getColorRenderer((Color) value, table, isSelected);
            } else if (columnClass == java.lang.Boolean.class) {
                component = UniversalTableCellRenderer.getBooleanRenderer((Boolean) value);
            } else if (columnClass == java.util.Vector.class) {
                component = UniversalTableCellRenderer.getVectorRenderer((Vector) value);
            } else {
                try {
                    if (value == null) {
                        throw new Exception(); //so we use the textrenderer instead.
                    }
                    // A Component value is shown as it is and skips the coloring step; any other
                    // value fails this cast and falls through to a text label.
                    component = (Component) value;
                    return component;
                } catch (Exception pe) {
                    JLabel label = new JLabel(value == null ? "" : value.toString());
                    // Logged through Logger.throwing, so each fallback is recorded at FINER level
                    // only.
                    log.throwing(UniversalTableCellRenderer.class.getName(), "getTableCellRendererComponent", pe);
                    label.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 3, 0, 3));
                    // Numbers align right, so an Integer 42 and a Double 3.5 line up on the right
                    // edge of their cells.
                    if (value != null && (value instanceof Number)) {
                        label.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
                    }
                    label.setOpaque(true);
                    component = label;
                }
            }
        }

        // Selection takes priority over read-only coloring, so a selected read-only cell uses the
        // table's selection colors.
        if (isSelected) {
            component.setBackground(table.getSelectionBackground());
            component.setForeground(table.getSelectionForeground());
        } else if (!table.isCellEditable(row, column)) {
            component.setBackground(colorDisabled);
            component.setForeground(java.awt.Color.black);
        } else {
            component.setBackground(table.getBackground());
            component.setForeground(table.getForeground());
        }

        return component;
    }

    public static JLabel getFontRenderer(java.awt.Font font) {
        String style = null;
        // A combined bold and italic style matches none of the single-style cases and reaches
        // default; for example a bold Dialog font of size 12 reads "Dialog, Fett, 12".
        switch (font.getStyle()) {
        case java.awt.Font.PLAIN:
            style = "Standard";
            break;
        case java.awt.Font.BOLD:
            style = "Fett";
            break;
        case java.awt.Font.ITALIC:
            style = "Kursiv";
            break;
        default:
            style = "Fett + Kursiv";
        }
        JLabel lb = new JLabel(font.getName() + ", " + style + ", " + font.getSize());
        lb.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 3, 0, 3));
        lb.setOpaque(true);
        return lb;
    }

    public static JCheckBox getBooleanRenderer(Boolean bool) {
        JCheckBox checkBox = new JCheckBox();
        checkBox.setOpaque(true);
        checkBox.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // The null check comes first, so a null Boolean shows as an unchecked box instead of
        // failing on unboxing.
        if (bool != null && bool) {
            checkBox.setSelected(true);
        } else {
            checkBox.setSelected(false);
        }
        return checkBox;
    }

    public static JComboBox getVectorRenderer(java.util.Vector vector) {
        JComboBox comboBox = new JComboBox(vector);
        comboBox.setOpaque(true);
        return comboBox;
    }

    public static JLabel getColorRenderer(Color color, JTable table, boolean isSelected) {
        JLabel lbColor = new JLabel();
        lbColor.setOpaque(true);
        lbColor.setBackground(color);
        if (isSelected) {
            if (selectedColorBorder == null) {
                // A matte border, 2 pixels at the top and bottom and 5 at the sides, in the
                // table's own color, leaves the color swatch inset inside the cell.
                selectedColorBorder = BorderFactory.createMatteBorder(2, 5, 2, 5, table.getSelectionBackground());
            }
            lbColor.setBorder(selectedColorBorder);
        } else {
            if (colorBorder == null) {
                colorBorder = BorderFactory.createMatteBorder(2, 5, 2, 5, table.getBackground());
            }
            lbColor.setBorder(colorBorder);
        }
        return lbColor;
    }
}
