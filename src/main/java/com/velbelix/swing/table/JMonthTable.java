package com.velbelix.swing.table;

import com.velbelix.swing.JOkCancelDialog;

import java.awt.Color;
import java.awt.Dimension;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.JTableHeader;

/**
 * Shows a month in a jtable.
 * 
 * Note: If you write subclasses to implement customized 
 * functional behaviour of a month table, 
 * you must supply a MonthTableModel
 * and call setModel(MonthTableModel)!!
 */
public class JMonthTable extends JTable {

	/**
	 * Warnings here come from selections that have no day value.
	 */
	private static Logger log = Logger.getLogger(JMonthTable.class.getName());
	private static final int TABLE_HEADER_HEIGHT = 22;
	private int rowHeight = 26; 
	private int columnWidth = 26;
	private int lastSelectedDay;
	
	private MonthTableModel monthModel;
	
	public JMonthTable(int year, int month) {
		monthModel = new MonthTableModel(year, month);
		super.setModel(monthModel);
		init(year, month);
	}

	/**
	 * Overload only for MonthTableModel; a model set through setModel(TableModel) leaves
	 * monthModel out of date.
	 */
	public void setModel(MonthTableModel model) {
		super.setModel(model);
		monthModel = model;
		init(model.getYear(), model.getMonth());
	}
	
	/**
	 * Each call adds new selection and column listeners, so calling it again stacks handlers.
	 */
	public void init(int year, int month) {
		setRowHeight(rowHeight);
		setCellSelectionEnabled(true);
		setRowSelectionAllowed(false);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setColumnSelectionAllowed(false);
		setCellSelectionEnabled(true);
		// Grid takes the panel background so lines blend in; this must be redone after every
		// setUI.
		setGridColor(new JPanel().getBackground()); // muss nach einem setUI aufgerufen werden
		setDefaultRenderer(Object.class, new MonthTableCellRenderer());
		setDefaultEditor(Object.class, new MonthTableCellEditor());

		JTableHeader header = getTableHeader();
		header.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 160), 1));
		JLabel lbHeaderCellRenderer = (JLabel) header.getDefaultRenderer();
		lbHeaderCellRenderer.setHorizontalAlignment(JLabel.CENTER);
		lbHeaderCellRenderer.setFont(lbHeaderCellRenderer.getFont().deriveFont(java.awt.Font.BOLD));
		header.setReorderingAllowed(false);
		header.setResizingAllowed(false);

		// keep the table size in themed uis (e.g. windows-xp) and if editor components are added to the cells.
		int tableWidth = 7 * columnWidth;
		int tableHeight = 6 * rowHeight;
		setPreferredSize(new Dimension(tableWidth, tableHeight));
		header.setPreferredSize(new Dimension(tableWidth, TABLE_HEADER_HEIGHT));

		// keep the selection on a valid day cell
		getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Only settled selections are handled, to avoid reacting to every drag step.
				if (!e.getValueIsAdjusting()) {
					keepValidSelectionIfRequired(e);
				}
			}
		});
		getColumnModel().addColumnModelListener(new TableColumnModelListener() {
			public void columnAdded(TableColumnModelEvent e) {
			}
			public void columnRemoved(TableColumnModelEvent e) {
			}
			public void columnMoved(TableColumnModelEvent e) {
			}
			public void columnMarginChanged(ChangeEvent e) {
			}
			public void columnSelectionChanged(ListSelectionEvent e) {
				keepValidSelectionIfRequired(e);
			}
		});
	}

	/**
	 * keeps the selected cell in the model
	 */
	private void keepValidSelectionIfRequired(ListSelectionEvent e) {
		try {
			int rowIndex = getSelectedRow();
			int colIndex = getSelectedColumn();
			// No selection in either direction means there is nothing to correct.
			if (rowIndex < 0 || colIndex < 0) {
				return;
			}
			// Cells without a day value throw here and are snapped back to the last valid day.
			lastSelectedDay = ((Integer) monthModel.getValueAt(rowIndex, colIndex)).intValue(); // this is the last selected cell (must be valid!)
			setSelectedDay(lastSelectedDay); // return this cell...
		} catch (Exception ex) {
			setSelectedDay(lastSelectedDay); // return this cell...
			log.log(Level.WARNING, "keepValidSelectionIfRequired", ex);
		}
	}

	// set the selected table cell
	public void setSelectedDay(int day) {
		int rowIndex = monthModel.getRowIndex(day);
		int colIndex = monthModel.getColumnIndex(day);
		setRowSelectionInterval(rowIndex, rowIndex);
		setColumnSelectionInterval(colIndex, colIndex);
		lastSelectedDay = day;
	}

	// get Value of the selected day
	public int getSelectedDay() {
		// Throws if nothing is selected or the cell holds no day.
		return ((Integer) monthModel.getValueAt(getSelectedRow(), getSelectedColumn())).intValue();
	}
	
	public void updateUI() {
		super.updateUI();
		setGridColor(new JPanel().getBackground()); // muss nach einem setUI aufgerufen werden
	}

	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			JOkCancelDialog dialog = new JOkCancelDialog("Test MonthTable");
			dialog.getCustomPanel().add(new JMonthTable(2000, 6));
			dialog.pack();
			dialog.centerDialog();
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
			log.throwing(JMonthTable.class.getName(), "main", e);
		}
	}
}
