package com.velbelix.swing.table;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Use with {@link ComboTableCellEditor} to make a cell look like
 * a combobox in a table. The cell is displayed as inactive but editable.
 * As soon as the user starts to edit, the editing component of the 
 * cell editor is shown (e.g. a combo)
 */
public class ComboTableCellRenderer extends DefaultTableCellRenderer {

	private BasicArrowButton arrowButton;
	/**
	 * Empty subclass, because JComponent is abstract and cannot be created directly.
	 */
	private JComponent fakeComboBox = new JComponent() {
	};

	public ComboTableCellRenderer() {
		arrowButton = new BasicArrowButton(BasicArrowButton.SOUTH, Color.WHITE, Color.WHITE, Color.BLACK, Color.WHITE);
		arrowButton.setBorder(BorderFactory.createEmptyBorder());
		arrowButton.setContentAreaFilled(false);
		arrowButton.setFocusPainted(false);
		// Under BorderLayout only the width of an EAST child counts; the height follows the row.
		arrowButton.setSize(new Dimension(16, 16));
		fakeComboBox.setLayout(new BorderLayout(0, 0));
		fakeComboBox.add(arrowButton, BorderLayout.EAST);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int col) {
		JLabel lb = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
		arrowButton.setBackground(lb.getBackground());
		// The renderer reuses one label, so it just moves back into CENTER and the same panel is
		// returned for every cell.
		fakeComboBox.add(lb, BorderLayout.CENTER);
		return fakeComboBox;
	}
}
