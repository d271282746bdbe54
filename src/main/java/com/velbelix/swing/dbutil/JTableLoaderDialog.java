package com.velbelix.swing.dbutil;

import com.velbelix.database.Column;
import com.velbelix.database.DataBase;
import com.velbelix.database.DataCollection;
import com.velbelix.database.OdbcDataBase;
import com.velbelix.database.OraConnectDialog;
import com.velbelix.database.OraDataBase;
import com.velbelix.database.Schema;
import com.velbelix.database.Table;
import com.velbelix.database.View;
import com.velbelix.swing.JBaseDialog;
import com.velbelix.swing.JOptionDialog;
import com.velbelix.swing.control.JToolBarButton;
import com.velbelix.swing.process.SwingWorker;
import com.velbelix.swing.table.UniversalTableCellRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
* This Class represents the main GUI
*/
public class JTableLoaderDialog extends JBaseDialog implements Runnable
{
	private static Logger log = Logger.getLogger(JTableLoaderDialog.class.getName());

	public static final String EMPTY_TYPE = "< null >";
	protected static final Dimension BUT_SIZE = new Dimension(25,25);

	// Number of rows after we do a commit
	private static final int COMMIT_RANGE = 1000;

	private JToolBar toolbar = new JToolBar(JToolBar.HORIZONTAL);
	private JTableDefPanel sourceTableDefPanel = new JTableDefPanel(true);
	private JTableDefPanel targetTableDefPanel = new JTableDefPanel(false);

	private DefaultTableModel sourceColumnModel = new DefaultTableModel(new String[]{"Column"},0);
	private JTable tableSourceColumns = new JTable(sourceColumnModel);

	private AssignTableModel targetColumnModel = new AssignTableModel(0,2);
	private JTable tableTargetColumns = new JTable(targetColumnModel);

	private JButton butSrcData = new JToolBarButton(new ImageIcon(this.getClass().getResource("table.gif")));
	private JButton butDupCol = new JToolBarButton(new ImageIcon(this.getClass().getResource("duplicateColumn.gif")));
	private JButton butOptions = new JToolBarButton(new ImageIcon(this.getClass().getResource("optionDlg.gif")));
	private JButton butStart = new JToolBarButton(new ImageIcon(this.getClass().getResource("go.gif")));
	private JButton butJoin = new JButton(new ImageIcon(this.getClass().getResource("join.gif")));
	private JButton butRight = new JButton(new ImageIcon(this.getClass().getResource("right.gif")));
	private JButton butLeft = new JButton(new ImageIcon(this.getClass().getResource("left.gif")));
	private JButton butUp = new JButton(new ImageIcon(this.getClass().getResource("up.gif")));
	private JButton butDown = new JButton(new ImageIcon(this.getClass().getResource("down.gif")));

	private TargetTableDefinition targetTableDef;
	private String oraCfgFile = null;
	private JLoadProgressDialog loadProgressDialog;

	// Used to check if a user interrupted load process by pressing the cancel button
	// of the JLoadProgressDialog
	private boolean bStopLoadingTable = false;

	// Thread in which the loading process is running
	private Thread loadThread;

	// Dialog that allows to edite load options
	private JTableLoaderOptions optionDialog = new JTableLoaderOptions(this);

	private PrintStream logPrintStream;

	/**
	* Constructs the Dialog
	*
	* @param  owner
	*             Owner Frame of the Dialog
	*/
	public JTableLoaderDialog(Frame owner,String title,boolean modal,DataBase sourceDB,
				DataBase targetDB,TargetTableDefinition targetTableDef,String oraCfgFile)
	{
		super(owner,title,modal);
		try
		{
			// The target definition is kept only when a target database is given; otherwise it
			// stays null and the three-column mode is used. It is set before the target panel
			// loads, which then shows the definition's table and columns.
			if(targetDB != null) this.targetTableDef = targetTableDef;
			this.oraCfgFile = oraCfgFile;
			// The configuration file lists the ORACLE databases offered when connecting.
			if(oraCfgFile != null) OraDataBase.setConfigFile(oraCfgFile);
			sourceTableDefPanel.setDataBase(sourceDB);
			targetTableDefPanel.setDataBase(targetDB);
			if(this.targetTableDef != null) targetTableDefPanel.setTargetTableDefinition(this.targetTableDef);
			initGUI();
		}
		catch(Exception ex) {
			log.throwing(JTableLoaderDialog.class.getName(),"JTableLoaderDialog",ex);
			ex.printStackTrace();
		}
	}

	/**
	* Initializes the GUI
	*/
	void initGUI() throws Exception
	{
		// The progress dialog scales to COMMIT_RANGE because run() resets its counter after each
		// commit.
		loadProgressDialog = new JLoadProgressDialog(this,COMMIT_RANGE);

		// Exclude toolbar buttons from getting focus
		butJoin.setPreferredSize(BUT_SIZE);
		butJoin.setFocusable(false);
		butJoin.setRequestFocusEnabled(false);
		butJoin.setToolTipText("assigns the selected source column to the selected target column");
		butJoin.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				join();
			}
		});

		// Exclude toolbar buttons from getting focus
		butRight.setPreferredSize(BUT_SIZE);
		butRight.setFocusable(false);
		butRight.setRequestFocusEnabled(false);
		butRight.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				moveRight();
			}
		});

		// Exclude toolbar buttons from getting focus
		butLeft.setPreferredSize(BUT_SIZE);
		butLeft.setFocusable(false);
		butLeft.setRequestFocusEnabled(false);
		butLeft.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				moveLeft();
			}
		});

		// Exclude toolbar buttons from getting focus
		butUp.setPreferredSize(BUT_SIZE);
		butUp.setFocusable(false);
		butUp.setRequestFocusEnabled(false);
		butUp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				moveUp();
			}
		});

		// Exclude toolbar buttons from getting focus
		butDown.setPreferredSize(BUT_SIZE);
		butDown.setFocusable(false);
		butDown.setRequestFocusEnabled(false);
		butDown.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				moveDown();
			}
		});

		butSrcData.setToolTipText("shows the data of the selected source columns");
		butSrcData.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showSourceData();
			}
		});

		butDupCol.setToolTipText("duplicates the selected column to allow assignment to multiple target columns");
		butDupCol.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				duplicateSelectedColumn();
			}
		});

		butOptions.setToolTipText("shows the load options dialog");
		butOptions.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editOptions();
			}
		});

		butStart.setEnabled(false);
		butStart.setToolTipText("starts loading data");
		butStart.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				loadData();
			}
		});

		// Configure and fill toolbar
		toolbar.setFloatable(false);
		toolbar.setBorder(BorderFactory.createEmptyBorder(0,0,10,0));
		toolbar.add(butSrcData);
		toolbar.add(butDupCol);
		toolbar.addSeparator();
		toolbar.add(butOptions);
		toolbar.add(butStart);

		tableSourceColumns.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		tableSourceColumns.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e)
			{
				if(!e.getValueIsAdjusting()) {
					defineButtonState();
				}
			}
		});
		tableSourceColumns.setPreferredScrollableViewportSize(new Dimension(10,10));
		tableSourceColumns.getTableHeader().setReorderingAllowed(false);
		tableSourceColumns.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table,
				Object value,boolean isSelected,boolean hasFocus,int row,int column)
			{
				JLabel component = new JLabel(value.toString());
				component.setOpaque(true);
				component.setBorder(BorderFactory.createEmptyBorder(0,2,0,2));
				if(isSelected) {
					component.setBackground(table.getSelectionBackground());
					component.setForeground(Color.white);
				}
				else {
					component.setBackground(Color.white);
					component.setForeground(Color.black);
				}
				return component;
			}
		});

		tableSourceColumns.setGridColor(Color.white);
		// The model is still empty during construction, so this selects nothing until columns are
		// loaded.
		if(tableSourceColumns.getRowCount() > 0) tableSourceColumns.setRowSelectionInterval(0,0);

		// Define Panel that shows panel for source database definition and source table
		JPanel panelSourceFrame = new JPanel(new BorderLayout());
		panelSourceFrame.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(" Source "),
			BorderFactory.createEmptyBorder(0,10,10,10)));
		panelSourceFrame.add(sourceTableDefPanel,BorderLayout.NORTH);
		JScrollPane scrollPaneSource = new JScrollPane(tableSourceColumns);
		scrollPaneSource.setBackground(Color.white);
		scrollPaneSource.getViewport().setBackground(Color.white);
		panelSourceFrame.add(scrollPaneSource, BorderLayout.CENTER);
		JPanel panelAssigmentButtons = new JPanel();
		panelAssigmentButtons.setPreferredSize(new Dimension(BUT_SIZE.width,500));
		panelAssigmentButtons.setBorder(BorderFactory.createEmptyBorder(164,0,0,0));
		panelAssigmentButtons.add(butJoin);
		panelAssigmentButtons.add(butRight);
		panelAssigmentButtons.add(butLeft);
		JPanel panelSource = new JPanel(new BorderLayout(5,0));
		panelSource.add(panelSourceFrame,BorderLayout.CENTER);
		panelSource.add(panelAssigmentButtons,BorderLayout.EAST);

		tableTargetColumns.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tableTargetColumns.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e)
			{
				if(!e.getValueIsAdjusting()) {
					defineButtonState();
				}
			}
		});
		tableTargetColumns.setGridColor(Color.white);
		tableTargetColumns.getTableHeader().setReorderingAllowed(false);
		tableTargetColumns.setDefaultRenderer(Object.class,new AssignTableRenderer());
		JPanel panelUpDownButtons = new JPanel();
		panelUpDownButtons.setPreferredSize(new Dimension(BUT_SIZE.width,500));
		panelUpDownButtons.setBorder(BorderFactory.createEmptyBorder(65,0,0,0));
		panelUpDownButtons.add(butUp);
		panelUpDownButtons.add(butDown);
		JPanel panelTarget = new JPanel(new BorderLayout(5,0));
		panelTarget.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(" Target "),
			BorderFactory.createEmptyBorder(0,10,10,10)));
		panelTarget.add(targetTableDefPanel,BorderLayout.NORTH);
		JScrollPane scrollPaneTarget = new JScrollPane(tableTargetColumns);
		scrollPaneTarget.setBackground(Color.white);
		scrollPaneTarget.getViewport().setBackground(Color.white);
		panelTarget.add(scrollPaneTarget,BorderLayout.CENTER);
		panelTarget.add(panelUpDownButtons,BorderLayout.EAST);

		JPanel mainPanel = new JPanel(new BorderLayout(5,0));
		mainPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		mainPanel.add(toolbar,BorderLayout.NORTH);
		mainPanel.add(panelSource,BorderLayout.WEST);
		mainPanel.add(panelTarget,BorderLayout.CENTER);
		getContentPane().add(mainPanel);
		optionDialog.centerDialog();
		defineButtonState();

		pack();
	}

	/**
	* Shows the columns of the source table in the table that lists the source columns (source table)
	*/
	private void showSourceColumns()
	{
		try {
			log.fine("showSourceColumns");
			DataCollection selectedTable = (DataCollection)sourceTableDefPanel.cbTableView.getSelectedItem();

			// Get column names of the source table ordered according to their position in the table
			String[] sourcColumns = (selectedTable == null) ?
				new String[0] : selectedTable.getColumnNames();
			// Replaces the model rather than clearing it, so the listener must be added again
			// below.
			sourceColumnModel = new DefaultTableModel(new String[]{"Column"},sourcColumns.length);
			tableSourceColumns.setModel(sourceColumnModel);

			for(int i = 0;sourcColumns != null && i < sourcColumns.length;i++) {
				tableSourceColumns.setValueAt(sourcColumns[i],i,0);
			}
			sourceColumnModel.addTableModelListener(new TableModelListener()
			{
				public void tableChanged(TableModelEvent e) {
					defineButtonState();
				}
			});
			// Creating a new table gives it the same columns as the source.
			if(targetTableDefPanel.chbTableNew.isSelected()) showTargetColumns(sourcColumns);
		}
		catch(Exception ex) {
			ex.printStackTrace();
			log.throwing(JTableLoaderDialog.class.getName(),"showSourceColumns",ex);
			JOptionPane.showMessageDialog(this,ex.toString(),"Error",
				JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	* Shows the columns of the target table in the target table
	*
	* @param  columns
          Columns that shall be shown in the target table; the method uses the columns of the actually
          selected table If this parameter is null or empty
	*/
	private void showTargetColumns(String[] columns)
	{
		try {
			log.fine("showTargetColumns(" + columns + ")");
			DataCollection selectedTable = (DataCollection)targetTableDefPanel.cbTableView.getSelectedItem();
			String[] targetColumns = null;
			if(null != columns && columns.length > 0) {
				targetColumns = columns;
			}
			else {
				targetColumns = (selectedTable == null) ?
					new String[0] : selectedTable.getColumnNames();
			}
			// A third check-box column is shown only when there is no TargetTableDefinition. A
			// checked row is excluded from normal assignment.
			int columnCount = targetTableDef == null ? 3 : 2;
			targetColumnModel = new AssignTableModel(targetColumns.length,columnCount);
			tableTargetColumns.setModel(targetColumnModel);

			for(int i = 0;i < targetColumns.length;i++) {
				// The value in column 1 is set before the value in column 0. Each setValueAt can
				// fire defineButtonState, which reads column 1 as a String.
				tableTargetColumns.setValueAt(EMPTY_TYPE,i,1);
				tableTargetColumns.setValueAt(targetColumns[i],i,0);
				if(columnCount == 3) tableTargetColumns.setValueAt(new Boolean(false),i,2);
			}
			targetColumnModel.addTableModelListener(new TableModelListener()
			{
				public void tableChanged(TableModelEvent e) {
					defineButtonState();
				}
			});
			if(columnCount == 3) {
				BooleanTableCellEditor cellEditor = new BooleanTableCellEditor();
				tableTargetColumns.setDefaultEditor(Boolean.class,cellEditor);
				tableTargetColumns.setDefaultRenderer(Boolean.class,new UniversalTableCellRenderer());
				tableTargetColumns.getColumnModel().getColumn(0).setPreferredWidth(170);
				tableTargetColumns.getColumnModel().getColumn(1).setPreferredWidth(170);
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
			log.throwing(JTableLoaderDialog.class.getName(),"showTargetColumns",ex);
			JOptionPane.showMessageDialog(this,ex.toString(),"Error",JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	* Makes the content of the source table visible for the user
	*/
	public void showSourceData()
	{
		// Only selected columns can be shown, so with no selection the user gets a hint instead.
		if(tableSourceColumns.getSelectedRows().length == 0) {
			JOptionPane.showMessageDialog(this,
				"The data of the source table will only be shown\n" +
				"for columns selected from the list of available columns","Info",
				JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		// Get names of the selected source table columns
		int[] selRows = tableSourceColumns.getSelectedRows();
		String[] selCols = new String[selRows.length];
		for(int i = 0;i < selRows.length;i++) {
			selCols[i] = (String)tableSourceColumns.getValueAt(selRows[i],0);
		}

		// Get name of actually selected source table and build select statement
		try {
			String tableName = sourceTableDefPanel.cbTableView.getSelectedItem().toString();
			if(sourceTableDefPanel.cbSchema.getItemCount() > 0) {
				tableName = sourceTableDefPanel.cbSchema.getSelectedItem() + "." + tableName;
			}
			String select = "SELECT " + DataBase.getListedElements(selCols,", ") + " from " + tableName;

			// Showing the data is not implemented yet; an empty dialog is prepared only
			JOptionPane.showMessageDialog(this,"Function not yet implemented!");
			JBaseDialog sourceDataDialog = new JBaseDialog(this,"Table " + tableName,true);
			sourceDataDialog.getContentPane().setLayout(new BorderLayout());
			sourceDataDialog.pack();
			sourceDataDialog.centerDialog();
		}
		catch(Exception e) {
			log.throwing(JTableLoaderDialog.class.getName(),"showSourceData",e);
			e.printStackTrace();
			return;
		}
	}

	/**
	* Main method that displays the Dialog
	*/
	public static void main(String[] args)
	{
		boolean bRunInTestMode = false;
		String usage = "Usage: javaw com.velbelix.database.JTableLoaderDialog [-t]";

		if(args.length == 1) {
			if(!args[0].equals("-t")) {
				System.out.println(usage);
				System.exit(0);
			}
			bRunInTestMode = true;
		}
		else if(args.length > 1) {
			System.out.println(usage);
			System.exit(0);
		}

		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch(Exception e) {}

		JFrame parentFrame = new JFrame();
		parentFrame.setIconImage(Toolkit.getDefaultToolkit().createImage(
			JTableLoaderDialog.class.getResource("loadTable.gif")));
		JBaseDialog.setDefaultOwnerFrame(parentFrame);
		DataBase.setOwnerFrame(parentFrame);
		JTableLoaderDialog dialog = null;

		// In test mode target database is set by default (instead of giving the user the
		// possibility to choose one inside the dialog)
		if(bRunInTestMode) {
			DataBase targetDB = null;
			try {
				targetDB = new OdbcDataBase("test");
				targetDB.connect();
				if(!targetDB.isConnected()) {
					log.severe("Connection to target database " + targetDB.getName() + " cannot be established");
					return;
				}
			}
			catch(Exception ex) {
				log.severe("Error when trying to connect to target database");
				log.throwing(JTableLoaderDialog.class.getName(),"main",ex);
				return;
			}
			dialog = new JTableLoaderDialog(parentFrame,"Data Import",true,null,targetDB,null,null);
		}

		// In normal mode neither the source nor the target database are preset; the user may choose
		// a configuration file that contains available ORACLE databases
		else {
			String configFile = null;
			int choice = JOptionPane.showConfirmDialog(parentFrame,
				"Would you like to use a configuration file\n" +
				"that contains available ORACLE databases?","Configuration File?",
				JOptionPane.YES_NO_OPTION);
			if(choice == JOptionPane.YES_OPTION) {
				configFile = OraConnectDialog.getConfigFile();
			}
			dialog = new JTableLoaderDialog(parentFrame,"Table Loader",true,null,null,null,configFile);
		}
		dialog.centerDialog();
		// Closing the window ends the program instead of just hiding the modal dialog.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		dialog.setVisible(true);
		// Reached when the modal dialog returns, which ends the program.
		System.exit(0);
	}

	/**
	* Assigns the selected source column to the selected target column
	*/
	void join()
	{
		// Get name of selected column from the table that lists source columns
		int selRow = tableSourceColumns.getSelectedRow();
		String srcColName = (String)tableSourceColumns.getValueAt(selRow,0);
		int rowIndex = tableTargetColumns.getSelectedRow();
		String currAssignment = (String)tableTargetColumns.getValueAt(rowIndex,1);

		// If there is already an assignment then undo assignment / shift column name to the source table
		if(!currAssignment.equals(EMPTY_TYPE)) moveLeft();

		// Assign selected source column to selected target column
		tableTargetColumns.setValueAt(srcColName,rowIndex,1);
		tableTargetColumns.setRowSelectionInterval(rowIndex,rowIndex);

		// Remove selected column from the table that lists the source columns
		sourceColumnModel.removeRow(selRow);
		if(sourceColumnModel.getRowCount() > 0) tableSourceColumns.setRowSelectionInterval(0,0);
		defineButtonState();
	}

	/**
	* Assigns the selected source columns (it is possible to select multiple source columns) to the target columns
	*/
	void moveRight()
	{
		// A sentinel value that means no empty row was found. It assumes a table has fewer than
		// 999 rows.
		final int NO_EMPTY_PLACE_FOUND = 999;

		boolean bNoEmptyPlaceFound = false;
		int[] selRows = tableSourceColumns.getSelectedRows();

		// Loop through all columns from the source table that have been selected
		int iSel;
		for(iSel = 0;iSel < selRows.length;iSel++) {
			String colName = (String)tableSourceColumns.getValueAt(selRows[iSel],0);
			int newIndex = NO_EMPTY_PLACE_FOUND;
			AssignTableModel targetTableModel = (AssignTableModel)tableTargetColumns.getModel();
			int columnCount = tableTargetColumns.getColumnCount();
			// Scans from the bottom to find the top-most empty, unchecked row in the last run of
			// empty rows. The scan stops at the first assigned row above a candidate that has been
			// found.
			for(int i = targetTableModel.getRowCount()-1;i >= 0;i--) {
				String value = (String)targetTableModel.getValueAt(i,1);
				if(newIndex != NO_EMPTY_PLACE_FOUND && !value.equals(EMPTY_TYPE)) {
					if(columnCount != 3 || !targetTableModel.getValueAt(i,2).equals(new Boolean(true)))
						break;
				}
				if(value.equals(EMPTY_TYPE)) {
					if(columnCount != 3 || !targetTableModel.getValueAt(i,2).equals(new Boolean(true)))
						newIndex = i;
				}
			}
			if(newIndex != NO_EMPTY_PLACE_FOUND) {
				targetTableModel.setValueAt(colName,newIndex,1);
				tableTargetColumns.setRowSelectionInterval(newIndex,newIndex);
			}
			else bNoEmptyPlaceFound = true;
			// Stops at the first column that cannot be placed, so the columns selected after it
			// stay in the source list.
			if(bNoEmptyPlaceFound) break;
		}

		// Erase the columns in the table that lists source columns that were assigned to a target column before
		for(iSel = iSel-1;iSel >= 0;iSel--) sourceColumnModel.removeRow(selRows[iSel]);
		if(bNoEmptyPlaceFound) {
			JOptionPane.showMessageDialog(this,"Not all selected columns have been assigned",
				"Operation Not Completed",JOptionPane.WARNING_MESSAGE);
		}
		if(sourceColumnModel.getRowCount() > 0) tableSourceColumns.setRowSelectionInterval(0,0);
		defineButtonState();
	}

	/**
	* Undo the assignment of the selected source column to the target table and reassigns the column to the list
	* of source columns
	*/
	void moveLeft()
	{
		AssignTableModel targetTableModel = (AssignTableModel)tableTargetColumns.getModel();
		int selectedRow = tableTargetColumns.getSelectedRow();
		Object selectedValue = targetTableModel.getValueAt(selectedRow,1);
		sourceColumnModel.addRow(new Object[]{selectedValue});
		int selRow = sourceColumnModel.getRowCount() - 1;
		tableSourceColumns.setRowSelectionInterval(selRow,selRow);
		targetTableModel.setValueAt(EMPTY_TYPE,selectedRow,1);
		defineButtonState();
	}

	/**
	* Moves the selected column one row up
	*/
	void moveUp()
	{
		AssignTableModel targetTableModel = (AssignTableModel)tableTargetColumns.getModel();
		int selectedRow = tableTargetColumns.getSelectedRow();
		String selection = (String)targetTableModel.getValueAt(selectedRow,1);
		String targetValue = (String)targetTableModel.getValueAt(selectedRow-1,1);
		targetTableModel.setValueAt(targetValue,selectedRow,1);
		targetTableModel.setValueAt(selection,selectedRow-1,1);
		tableTargetColumns.setRowSelectionInterval(selectedRow-1,selectedRow-1);
		checkColumAssignment();
	}

	/**
	* Moves the selected column one row down
	*/
	void moveDown()
	{
		AssignTableModel targetTableModel = (AssignTableModel)tableTargetColumns.getModel();
		int selectedRow = tableTargetColumns.getSelectedRow();
		String selection = (String)targetTableModel.getValueAt(selectedRow,1);
		String targetValue = (String)targetTableModel.getValueAt(selectedRow+1,1);
		targetTableModel.setValueAt(targetValue,selectedRow,1);
		targetTableModel.setValueAt(selection,selectedRow+1,1);
		tableTargetColumns.setRowSelectionInterval(selectedRow+1,selectedRow+1);
		checkColumAssignment();
	}

	/**
	* Duplicates the selected source column and adds new column to the table that lists source columns
	*/
	public void duplicateSelectedColumn()
	{
		int selRow = tableSourceColumns.getSelectedRow();
		// Adds a copy at the end so that one source column can feed several target columns.
		sourceColumnModel.addRow(new Object[]{sourceColumnModel.getValueAt(selRow,0)});
	}

	/**
	* Shows dialog that allows to edit load options
	*/
	public void editOptions()
	{
		optionDialog.setVisible(true);
	}

	/**
	* Enables buttons according to the used load mode, the selected database object in the table that lists the
	* source database objects (table or view) and the selected column in the target table
	*/
	void defineButtonState()
	{
		AssignTableModel targetTableModel = (AssignTableModel)tableTargetColumns.getModel();
		int columnCount = tableTargetColumns.getColumnCount();

		butSrcData.setEnabled(sourceColumnModel.getRowCount() > 0);

		// "Join" button
		int iTargetSelRow = tableTargetColumns.getSelectedRow();
		// Join needs exactly one source column and one target row. A checked target row is
		// excluded.
		if(sourceColumnModel.getRowCount() > 0 && tableSourceColumns.getSelectedRowCount() == 1 &&
			iTargetSelRow != -1)
		{
			// Don't enable button if the selected target table column is checked in the third column
			if(tableTargetColumns.getColumnCount() == 3 &&
				((Boolean)tableTargetColumns.getValueAt(iTargetSelRow,2)).booleanValue())
			{
				butJoin.setEnabled(false);
			}
			else butJoin.setEnabled(true);
		}
		else butJoin.setEnabled(false);

		butDupCol.setEnabled(sourceColumnModel.getRowCount() > 0  &&
			tableSourceColumns.getSelectedRowCount() == 1);

		// Right button
		if(tableSourceColumns.getSelectedRowCount() == 0 || sourceColumnModel.getRowCount() == 0) {
			butRight.setEnabled(false);
		}
		else {
			boolean bEnableRightButton = false;
			for(int i = 0;i < targetTableModel.getRowCount();i++) {
				String value = (String)targetTableModel.getValueAt(i,1);
				if(value.equals(EMPTY_TYPE)) {
					// Right is enabled if at least one empty, unchecked target row exists.
					if(columnCount == 2 ||
						targetTableModel.getValueAt(i,2).equals(new Boolean(false)))
					{
						bEnableRightButton = true;
						break;
					}
				}
			}
			butRight.setEnabled(bEnableRightButton);
		}

		// Left button
		int selectedRow = tableTargetColumns.getSelectedRow();
		if(selectedRow == -1 || targetTableModel.getRowCount() == 0) {
			butLeft.setEnabled(false);
			butUp.setEnabled(false);
			butDown.setEnabled(false);
		}
		else {
			// Don't enable button if target table column has no assignment or is checked in the third column
			if(tableTargetColumns.getValueAt(selectedRow,1).equals(EMPTY_TYPE) ||
				(columnCount == 3 &&
				targetTableModel.getValueAt(selectedRow,2).equals(new Boolean(true))))
			{
				butLeft.setEnabled(false);
			}
			else butLeft.setEnabled(true);

			if(selectedRow == 0) butUp.setEnabled(false);
			else butUp.setEnabled(true);
			// Down is disabled on the last row and Up on the first, so moveUp and moveDown never
			// index outside the table.
			if(selectedRow < targetTableModel.getRowCount()-1) butDown.setEnabled(true);
			else butDown.setEnabled(false);
		}
		// Keeps the selected target row in view. With no selection, -1 gives an empty rectangle.
		tableTargetColumns.scrollRectToVisible(
			tableTargetColumns.getCellRect(tableTargetColumns.getSelectedRow(),0,false));
		checkColumAssignment();
	}

	/**
	* Checks if a database is supported. Only databases that have a product name "ACCESS", "EXCEL" or
	* "ORACLE" are supported.
	*
	* @param db
	*            DataBase object
	* @return true if this database is supported, false otherwise
	*/
	public boolean isValidDataBase(DataBase db)
	{
		String productName = db.getProductName();
		// Case is ignored when the product name is compared.
		if(!productName.toUpperCase().equals("ACCESS") &&
			!productName.toUpperCase().equals("EXCEL") &&
			!productName.toUpperCase().equals("ORACLE"))
		{
			System.out.println("Product Name: " + productName);
			JOptionPane.showMessageDialog(this,productName + " is not supported\n\n" +
				"Please choose MS Access, " + "MS Excel or a Oracle database","Wrong Database",
				JOptionPane.ERROR_MESSAGE);
			return false;
		}
		else return true;
	}

	/**
	* Starts the load process
	*/
	void loadData()
	{
		bStopLoadingTable = false;

		// Create log file and create PrintStream if errors shall be cached
		if(!optionDialog.isSetStopOnError()) {
			try {
				File logFile = new File(optionDialog.getLogFileName());
				// FileOutputStream truncates the file, so each load starts a fresh log.
				if(!logFile.exists()) logFile.createNewFile();
				logPrintStream = new PrintStream(new BufferedOutputStream(
					new FileOutputStream(logFile)),true);
				logPrintStream.println("Load Table");
				logPrintStream.println("----------");
				logPrintStream.println("");
				logPrintStream.println("Source Database: " + sourceTableDefPanel.db.getName() +
					" (" + sourceTableDefPanel.db.getProductName() +
					"), Table: " + sourceTableDefPanel.cbTableView.getSelectedItem().toString());
				logPrintStream.println("Target Database: " + targetTableDefPanel.db.getName() +
					" (" + targetTableDefPanel.db.getProductName() +
					"), Table: " + targetTableDefPanel.cbTableView.getSelectedItem().toString());
				logPrintStream.println("");
			}
			catch(Exception e) {
				log.throwing(JTableLoaderDialog.class.getName(),"loadData",e);
				e.printStackTrace();
				JOptionPane.showMessageDialog(this,
					"The log file " + optionDialog.getLogFileName() + " cannot be created",
					"Error",JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		else logPrintStream = null;

		// The load runs on its own thread. The modal progress dialog shown next blocks the caller
		// until run() disposes it.
		loadThread = new Thread(this);
		loadThread.start();
		loadProgressDialog.centerDialog();
		loadProgressDialog.setVisible(true);
	}

	/**
	* Performs the actual load process
	*/
	public void run()
	{
		log.fine("run");
		int total = 0;
		try {
			Statement sourceStmt = sourceTableDefPanel.db.getCurrentConnection().createStatement();
			Statement targetStmt = targetTableDefPanel.db.getCurrentConnection().createStatement();
			StringBuilder createTable = null;
			DataCollection dcSource = (DataCollection)sourceTableDefPanel.cbTableView.getSelectedItem();

			String dcTargetName;
			if(targetTableDefPanel.chbTableNew.isSelected()) {
				String schemaNameDot = "";
				if(targetTableDefPanel.cbSchema.isEnabled()) {
					schemaNameDot = ((Schema)targetTableDefPanel.cbSchema.getSelectedItem()).getName()+".";
				}
				// The new table name is put in double quotes, so its case and any special
				// characters are kept as typed.
				dcTargetName = schemaNameDot + "\"" + targetTableDefPanel.tfTableNew.getText() + "\"";
				createTable = new StringBuilder("create table "+dcTargetName+" (");
			}
			else {
				DataCollection dcTarget = (DataCollection)targetTableDefPanel.cbTableView.getSelectedItem();
                dcTargetName = dcTarget.getQuotedFullName();
			}

			Vector columnsToSelect = new Vector();
			Vector columnsToInsert = new Vector();

			// Retrieve target column names from the table that lists assignments between source
			// and target columns
			AssignTableModel targetTableModel = (AssignTableModel)tableTargetColumns.getModel();
			for(int i = 0;i < targetTableModel.getRowCount();i++) {
				if(!targetTableModel.getValueAt(i,1).equals(EMPTY_TYPE)) {
					columnsToSelect.addElement(targetTableModel.getValueAt(i,1));
					columnsToInsert.addElement(targetTableModel.getValueAt(i,0));
				}
				if(createTable != null) {
					// The source column is looked up by the same index as the target row. This
					// only lines up because a new table lists the source columns as its target
					// rows, in the same order.
					Column col = dcSource.getColumns()[i];
					String format = col.getDataTypeName();
					// A length is added only to non-date types. For example, DECIMAL with length
					// 10 and 2 decimal digits gives "DECIMAL(10,2)".
					if (col.getLength() > 0 &&
                        col.getDataType() != Types.DATE &&
                        col.getDataType() != Types.TIME &&
                        col.getDataType() != Types.TIMESTAMP)
                    {
						format = format + "("+ col.getLength() +
                                (col.getDecimalDigits() > 0? ","+col.getDecimalDigits() : "")+")";
					}
					createTable.append(
						(i>0?",":"")+"\n  "+ col.getName()+ " " + format +
						(col.isNullAllowed()?"":" NOT NULL" ));
				}
			}
			if(createTable != null) {
				createTable.append("\n)");
				log.fine(createTable.toString());
				targetStmt.execute(createTable.toString());
			}

            String dcSourceName = dcSource.getQuotedFullName();
			String query = "select " + DataBase.getListedElements(columnsToSelect,", ") +
				" from " + dcSourceName;
			log.info(query);
			ResultSet rs = sourceStmt.executeQuery(query);
			ResultSetMetaData rsMetaData = rs.getMetaData();
			int paramCount = rsMetaData.getColumnCount();
			StringBuilder placeholders = new StringBuilder();
			for(int p = 0;p < paramCount;p++) {
				placeholders.append(p > 0 ? ", ?" : "?");
			}

			// Use the values of the result set (contains all columns contained in the assignment table model)
			// as parameters of the insert statement
			String insert = "insert into " + dcTargetName + " (" + DataBase.getListedElements(columnsToInsert,", ") +
				getFixedAssignmentsColumns() +
				") " + "VALUES (" + placeholders.toString() +
				getFixedAssignmentsValues() + ")";
			PreparedStatement insertStmt = targetTableDefPanel.db.getCurrentConnection().prepareStatement(insert);
			// Auto-commit is turned off so that inserts are written in batches of COMMIT_RANGE and
			// the batch that failed can be rolled back.
			targetTableDefPanel.db.getCurrentConnection().setAutoCommit(false);
			total = 0;

			// iMaxRows contains the variable that defines the maximum number of rows
			// that shall be loaded
			int maxRowsToLoad = optionDialog.getMaxRowsToLoad();
			// ALL_ROWS means no limit; the large constant is used as the limit instead.
			int iMaxRows = (maxRowsToLoad == JTableLoaderOptions.ALL_ROWS ?
				999999999 : optionDialog.getMaxRowsToLoad());

			// errorCount contains the variable that shows the number of errors that have occurred
			// so far during the load process
			int errorCount = 0;

			int i = 0;
			// The stop flag and the row limit are checked only after rs.next() has run, so one
			// extra row may be fetched but it is never inserted.
			for(int rowNum = 0;rs.next() && !bStopLoadingTable && rowNum < iMaxRows;rowNum++) {
				try {
					for(int c = 1;c <= paramCount;c++) {
						Object value = rs.getObject(c);
						// A null value is bound with the source column's SQL type, so the driver
						// gets a typed null.
						if(value == null) insertStmt.setNull(c,rsMetaData.getColumnType(c));
						else insertStmt.setObject(c,value);
					}
					log.fine(insert);
					// i counts the rows tried since the last commit, not the total. The progress
					// bar therefore runs from 0 to COMMIT_RANGE and starts again from 0.
					i++;
					if(i%50 == 0) loadProgressDialog.setProgressBarValue(i);
					insertStmt.executeUpdate();
					total++;
					// Commits once every COMMIT_RANGE inserts. For example, with 2500 rows there
					// are commits after rows 1000 and 2000, and the last 500 are committed after
					// the loop.
					if(i == COMMIT_RANGE) {
						targetTableDefPanel.db.commit();
						i = 0;
						loadProgressDialog.setTotalRowsLoaded(total);
					}
				}
				catch(Exception e) {
					// If user configured load process to stop on errors throw exception that causes code to
					// skip to the next catch clause
					if(optionDialog.isSetStopOnError()) throw e;

					log.throwing(JTableLoaderDialog.class.getName(),"run",e);
					// logPrintStream is set only when stop-on-error is off. That is also the only
					// case in which this line is reached, because otherwise the exception was
					// rethrown above.
					logPrintStream.println("Row number " + (rowNum+1) + ": " + e.toString() + " / " + insert);

					// Stop reading rows when the maximum number of allowed errors has been reached
					errorCount++;
					// The test is for equality, so a maximum of 0 or less never ends the load
					// early.
					if(errorCount == optionDialog.getMaxAllowedErrors()) {
						showMessageDialogOccasionally("Maximum number of allowed errors has been reached,\n" +
							"load process is stopped\n\nLog File: " + optionDialog.getLogFileName(),
							"Load Stop",JOptionPane.ERROR_MESSAGE);
						break;
					}
				}
			}
			loadProgressDialog.setProgressBarValue(0);
			targetTableDefPanel.db.commit();
			loadProgressDialog.setTotalRowsLoaded(total);
			rs.close();
			insertStmt.close();
			sourceStmt.close();
			targetStmt.close();

			/* Show report messages to the user. At first distinguish between if the user has interrupted
			   the loading process or if the process has terminated by its own.*/
			if(bStopLoadingTable) {
				if(errorCount == 0) {
					showMessageDialogOccasionally("Load process has been interrupted by the user\n\n" +
						total + " rows were added totally","Info",JOptionPane.INFORMATION_MESSAGE);
				}
				else {
					showMessageDialogOccasionally("Load process has been interrupted by the user\n\n" +
						total + " rows were added totally\n" +
						errorCount + " rows couldn't be written","Warning",
						JOptionPane.WARNING_MESSAGE);
				}
			}
			else {
				if(errorCount == 0) {
					showMessageDialogOccasionally("Table has been loaded successfully\n\n" +
						total + " rows were added totally","Info",JOptionPane.INFORMATION_MESSAGE);
				}
				else {
					showMessageDialogOccasionally("Table loading process terminated\n\n" + total +
						" rows were added totally\n" + errorCount + " rows couldn't be written",
						"Warning",JOptionPane.WARNING_MESSAGE);
				}
			}
		}

		// This is the error case where the error stops the entire process
		catch(Exception ex) {
			ex.printStackTrace();
			log.throwing(JTableLoaderDialog.class.getName(),"run",ex);
			// total counts the rows inserted so far, but rows already committed stay in the table.
			// The rollback below undoes only the rows since the last commit.
			showMessageDialogOccasionally("Error on row number " + (total+1) + "\n" + ex.toString(),
				"Error",JOptionPane.ERROR_MESSAGE);
			loadProgressDialog.setProgressBarValue(0);
			try {
				targetTableDefPanel.db.rollback();
			}
			catch(SQLException x) {
				log.throwing(JTableLoaderDialog.class.getName(),"run",x);
				showMessageDialogOccasionally(x.toString(),"Error",JOptionPane.ERROR_MESSAGE);
				return;
			}
		}
		finally {
			loadProgressDialog.dispose();
		}
	}

	/**
	* Shows message dialog in a worker thread
	*/
	private void showMessageDialogOccasionally(final String message,final String title,
		final int messageType)
	{
		SwingWorker messageDialogWorker = new SwingWorker()
		{
			// Runs the dialog on a worker rather than the calling thread, so the load loop in
			// run() keeps going while the message is still open.
			public Object construct()
			{
				JOptionPane.showMessageDialog(JTableLoaderDialog.this,message,
					title,messageType);
				return new Boolean(true);
			}
		};
		messageDialogWorker.start();
	}

	/**
	* Checks if a column mapping between source and target database is complete
	*/
	private void checkColumAssignment()
	{
		AssignTableModel targetTableModel = (AssignTableModel)tableTargetColumns.getModel();

		// In case no target table definition has been set
		if(targetTableDef == null) {

			// Loop through all target columns and enable 'Start Load Process' button when we found at least
			// one value assigned to a source column
			for(int i = 0;i < targetTableModel.getRowCount();i++) {
				Object value = targetTableModel.getValueAt(i,1);
				// A null value or any value other than EMPTY_TYPE counts as an assignment and
				// enables Start.
				if(value == null || !value.equals(EMPTY_TYPE)) {
					butStart.setEnabled(true);
					return;
				}
			}
			butStart.setEnabled(false);
		}
		else {

			// Put user assigned target columns to a string array and pass this array to check routine
			String[] assignedColumns = new String[targetTableModel.getRowCount()];
			for(int i = 0;i < targetTableModel.getRowCount();i++) {
				assignedColumns[i] = (String)targetTableModel.getValueAt(i,1);
			}
			// When a definition is set, the definition decides whether the mapping is complete.
			// The check includes EMPTY_TYPE entries.
			butStart.setEnabled(targetTableDef.isAssignmentComplete(assignedColumns));
		}
	}

	/**
	* Initializes the cells of the second column of the AssignTableModel
	*/
	public void iniSelectedColumns()
	{
		AssignTableModel targetTableModel = (AssignTableModel)tableTargetColumns.getModel();
		for(int i = 0;i < targetTableModel.getRowCount();i++) {
			targetTableModel.setValueAt(EMPTY_TYPE,i,1);
		}
	}

	/**
	* Invoked when actually selected source table changes
	*/
	protected void sourceTableSelectionChanged()
	{
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		showSourceColumns();
		iniSelectedColumns();
		setCursor(Cursor.getDefaultCursor());
	}

	/**
	* Invoked when actually selected target table changes
	*/
	protected void targetTableSelectionChanged()
	{
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		showSourceColumns();
		if(!targetTableDefPanel.chbTableNew.isSelected()) showTargetColumns(null);
		if(tableSourceColumns.getModel().getRowCount() > 0) {
			tableSourceColumns.setRowSelectionInterval(0,0);
			tableSourceColumns.requestFocus();
		}
		setCursor(Cursor.getDefaultCursor());
	}

	/**
	* Returns a string that contains a comma separated list of all columns having a fix assignment to a column
	* value (e.g. ", PROCID, CMPCODE")
	*/
	private String getFixedAssignmentsColumns()
	{
		// Without a definition there are no fixed assignments, and the statement gets nothing
		// extra.
		if(targetTableDef == null) return "";
		String[] fixedAssignments = targetTableDef.getFixedAssignments();
		StringBuilder columns = new StringBuilder();
		for(int i = 0;i < fixedAssignments.length;i++) {
			// Each entry has the form "column=value". Only the part before the first '=' is used
			// here.
			StringTokenizer st = new StringTokenizer(fixedAssignments[i],"=");
			columns.append(", " + st.nextToken());
		}
		return columns.toString();
	}

	/**
	* Returns a string that contains a comma separated list of all values whose assignments shall be set in the
	* target table (they originate from TargetTableDefinition objects and have the form
	* <column name>=<value>, e.g. ", 22, 'KOC5'")
	*/
	private String getFixedAssignmentsValues()
	{
		if(targetTableDef == null) return "";
		String[] fixedAssignments = targetTableDef.getFixedAssignments();
		StringBuilder values = new StringBuilder();
		for(int i = 0;i < fixedAssignments.length;i++) {
			// Takes the second token. Any '=' inside the value ends the token, so the rest of the
			// value is dropped.
			StringTokenizer st = new StringTokenizer(fixedAssignments[i],"=");
			st.nextToken();
			values.append(", " + st.nextToken());
		}
		return values.toString();
	}

	/**
	* Lets the current thread sleep for some milliseconds
	* @param milliSeconds
	*            Number of milliseconds
	*/
	private void sleep(long milliSeconds)
	{
		try {Thread.currentThread().sleep(milliSeconds);}
		catch(InterruptedException e) {}
	}

	/**
	* Sets the variable that keeps track of if the user wants the load process to be stopped
	*/
	public void stopLoadProcess()
	{
		// Read by the load loop before each row. It is not volatile, so another thread may see the
		// change late.
		bStopLoadingTable = true;
	}

	// ----------------------------------------------------------------------------------------------------------
	// Inner Classes
	// ----------------------------------------------------------------------------------------------------------

	/**
	* Class defines a table editor that can be used to edit boolean values
	*/
	class BooleanTableCellEditor extends DefaultCellEditor
	{
		public BooleanTableCellEditor()
		{
			super(new JCheckBox());
			setClickCountToStart(1);
		}

		public Component getTableCellEditorComponent(final JTable table,Object value,
			boolean isSelected,final int row,final int column)
		{
			final JCheckBox checkBox = new JCheckBox("",((value != null) && ((Boolean)value).booleanValue()));
			checkBox.setOpaque(true);
			checkBox.setHorizontalAlignment(SwingConstants.CENTER);
			checkBox.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Stops editing before the table is changed, so that editCellAt below does not
					// clash with this editor.
					fireEditingStopped();
					if(checkBox.isSelected()) {
						// A checked row cannot keep an assignment, so any current assignment is
						// first returned to the source list.
						if(!tableTargetColumns.getValueAt(row,1).equals(JTableLoaderDialog.EMPTY_TYPE)) {
							moveLeft();
						}
						// Column 1 is cleared to "" rather than EMPTY_TYPE, so
						// checkColumAssignment counts this row as assigned.
						table.setValueAt("",row,column-1);
						table.editCellAt(row,column-1);
					}
					else {
						tableTargetColumns.setValueAt(JTableLoaderDialog.EMPTY_TYPE,row,1);
					}
				}
			});
			editorComponent = checkBox;
			if(isSelected) {
				editorComponent.setBackground(table.getSelectionBackground());
				editorComponent.setForeground(table.getSelectionForeground());
			}
			else {
				editorComponent.setBackground(table.getBackground());
				editorComponent.setForeground(table.getForeground());
			}
			return editorComponent;
		}

		public Object getCellEditorValue() {
			return ((JCheckBox)editorComponent).isSelected() ? new Boolean(true) : new Boolean(false);
		}
	}

	/**
	* Class JTableDefPanel defines a panel that allows a user to choose the database, schema and table
	* used as source or target of a load
	*/
	class JTableDefPanel extends JPanel
	{
		DataBase db;

		JLabel lbTableView;
		JTextField tfDataBase = new JTextField();
		ImageIcon iconConnection = new ImageIcon(this.getClass().getResource("connection.gif"));
		ImageIcon iconNoConnection = new ImageIcon(this.getClass().getResource("noConnection.gif"));
		JButton butDataBase = new JButton(iconNoConnection);
		JComboBox cbSchema = new JComboBox();
		JComboBox cbTableView = new JComboBox();
		JCheckBox chbTableNew = new JCheckBox("Create Table",false);
		JTextField tfTableNew = new JTextField("NEW");
		JPanel panelFields;

		TargetTableDefinition targetTableDef;

		boolean isSourcePanel;

		boolean bInitializingDatabase;
		boolean bLoadingSchemas;

		/**
		* Constructor
		*
		* @param isSourcePanel
		*            indicates if object is used as source table panel
		*/
		JTableDefPanel(boolean isSourcePanel)
		{
			this.isSourcePanel = isSourcePanel;
			tfDataBase.setEditable(false);
			tfDataBase.setBackground(getBackground());
			tfDataBase.setPreferredSize(new Dimension(250,24));
			cbSchema.setPreferredSize(new Dimension(250,24));
			cbTableView.setPreferredSize(new Dimension(250,24));
			tfTableNew.setPreferredSize(new Dimension(250,24));

			butDataBase.setPreferredSize(BUT_SIZE);
			butDataBase.setFocusPainted(false);
			butDataBase.setRequestFocusEnabled(false);
			butDataBase.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e) {
					changeConnection();
				}
			});
			JLabel lbDatabase = new JLabel("Database:",JLabel.LEFT);
			lbDatabase.setPreferredSize(new Dimension(100,24));
			JLabel lbSchema = new JLabel("Schema:",JLabel.LEFT);
			lbSchema.setPreferredSize(new Dimension(100,24));
			lbTableView = new JLabel("Table/View:",JLabel.LEFT);
			lbTableView.setPreferredSize(new Dimension(100,24));
			JPanel panelLabels = new JPanel(new GridLayout(3,1,0,5));
			panelLabels.setBorder(BorderFactory.createEmptyBorder(5,0,20,0));
			panelLabels.add(lbDatabase);
			panelLabels.add(lbSchema);
			panelLabels.add(lbTableView);
			panelFields = new JPanel(new GridLayout(3,1,0,5));
			panelFields.setBorder(BorderFactory.createEmptyBorder(5,0,20,0));
			panelFields.add(tfDataBase);
			panelFields.add(cbSchema);
			panelFields.add(cbTableView);
			JPanel panelControls = new JPanel(new GridLayout(3,1,0,5));
			panelControls.setBorder(BorderFactory.createEmptyBorder(5,0,20,0));
			JPanel panelButton = new JPanel(new FlowLayout(FlowLayout.LEFT,5,0));
			panelButton.add(butDataBase);
			panelControls.add(panelButton);
			panelControls.add(new JLabel());
			panelControls.add(isSourcePanel ? new JLabel() : chbTableNew);
			JPanel panelComponents = new JPanel(new BorderLayout());
			panelComponents.add(panelLabels,BorderLayout.WEST);
			panelComponents.add(panelFields,BorderLayout.CENTER);
			panelComponents.add(panelControls,BorderLayout.EAST);
			setLayout(new BorderLayout());
			add(panelComponents,BorderLayout.WEST);
			add(new JPanel(),BorderLayout.CENTER);

			cbSchema.setEnabled(false);
			cbSchema.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e) {
					if(e.getStateChange() == ItemEvent.SELECTED) {
						// Ignores selection events caused while the combo box is being filled, so
						// the collections are not loaded twice.
						if(!bInitializingDatabase && !bLoadingSchemas) loadDataCollections();
					}
				}
			});

			cbTableView.setRenderer(new CollectionComboBoxRenderer());
			cbTableView.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e) {
					if(isSourcePanel) sourceTableSelectionChanged();
					else targetTableSelectionChanged();
				}
			});

			chbTableNew.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e) {
					if(chbTableNew.isSelected()) {
						lbTableView.setText("New Table:");
						panelFields.remove(cbTableView);
						panelFields.add(tfTableNew);
					}
					else {
						lbTableView.setText("Table/View:");
						panelFields.remove(tfTableNew);
						panelFields.add(cbTableView);
					}
					// Rebuilds the panel after a field component is swapped, so the change is
					// shown.
					panelFields.updateUI();
					targetTableSelectionChanged();
				}
			});
		}

		private void changeConnection()
		{
			try {
				DataBase newDb = DataBase.createDataBaseObject(true);
				if(newDb == null) return;
				newDb.connect();
				if(!newDb.isConnected()) {
					throw new Exception("Connection to database could not be established");
				}
				setDataBase(newDb);
			}
			catch(Exception e) {
				log.throwing(JTableLoaderDialog.class.getName(),"changeConnection",e);
				JOptionDialog.showException("Database Error",e);
			}
		}

		/**
		* Sets the database for this table definition and starts loading all
		* dependent components
		* @param db
		*            DataBase object
		*/
		void setDataBase(DataBase db) throws SQLException
		{
			// Clears the widgets tied to the old database before the new one is attached.
			if(this.db != null) cleanUpDataBase();
			this.db = db;
			if(db == null) {
				butDataBase.setIcon(iconNoConnection);
				tfDataBase.setText("");
			}
			else {
				butDataBase.setIcon(iconConnection);
				tfDataBase.setText(db.getName()+ " ("+db.getProductName()+")");
				cbSchema.setEnabled(db.hasSchemas());
				loadSchemas();
			}
		}

		protected void initPanel()
		{
			cleanUpDataBase();
			if(tfDataBase.getText().equals("")) return;

			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			try {
				bInitializingDatabase = true;
				db.setShortDescription("Database");
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				db.connect();
				if(!db.isConnected()) {
					cleanUpDataBase();
					setCursor(Cursor.getDefaultCursor());
					return;
				}
				if(!isValidDataBase(db)) {
					cleanUpDataBase();
					setCursor(Cursor.getDefaultCursor());
					return;
				}
				tfDataBase.setText(db.getName());
				loadSchemas();
				// Initialization ends here whether or not tables were found.
				if(cbTableView.getItemCount() == 0) {
					setCursor(Cursor.getDefaultCursor());
					return;
				}
				setCursor(Cursor.getDefaultCursor());
			}
			catch(Exception ex) {
				log.throwing(JTableLoaderDialog.class.getName(),"initPanel",ex);
				setCursor(Cursor.getDefaultCursor());
				JOptionPane.showMessageDialog(this,
					"Error when trying to instantiate the object representing the source database",
					"Error",JOptionPane.ERROR_MESSAGE);
				return;
			}
			finally {
				bInitializingDatabase = false;
			}
		}

		/**
		* Sets the definition of the target table
		* @param targetTableDef
		*            Definition object for target table
		*/
		void setTargetTableDefinition(TargetTableDefinition targetTableDef)
		{
			this.targetTableDef = targetTableDef;
			if(db != null) {
				if(targetTableDef == null) loadSchemas();
				else {
					// A fixed target table is put in directly and locked, so the user cannot pick
					// another table or schema.
					cbTableView.removeAllItems();
					cbTableView.addItem(new Table(targetTableDef.getTableName(),
						new Schema(targetTableDef.getSchemaName(),db)));
					cbTableView.setSelectedIndex(0);
					showTargetColumns(targetTableDef.getAssignableColumns());
					cbTableView.setEnabled(false);
					cbSchema.setSelectedItem(db.getUserName());
					cbSchema.setEnabled(false);
				}
			}
		}

		/**
		* Loads all schemas of the database
		*/
		private void loadSchemas()
		{
			try {
				bLoadingSchemas = true;
				// Schemas are loaded only when the database reports that it has them. Otherwise
				// the connected user's schema is used in loadDataCollections.
				if(cbSchema.isEnabled()) {
					Schema[] schemas = db.getSchemas();
					Schema schemaConnectedUser = null;
					for(int i = 0;i < schemas.length;i++) {
						cbSchema.addItem(schemas[i]);
						if(schemas[i].getName().equals(db.getUserName())) {
							schemaConnectedUser = schemas[i];
						}
					}
					if(cbSchema.getItemCount() > 0) {
						if(schemaConnectedUser == null) cbSchema.setSelectedIndex(0);
						else cbSchema.setSelectedItem(schemaConnectedUser);
					}
				}
				loadDataCollections();
			}
			catch(Exception ex) {
				log.throwing(JTableLoaderDialog.class.getName(),"loadSchemas",ex);
				cleanUpDataBase();
				setCursor(Cursor.getDefaultCursor());
				JOptionDialog.showException("Error loading schemas",ex);
				return;
			}
			finally {
				bLoadingSchemas = false;
			}
		}

		/**
		* Loads all tables / views that are owned by the selected schema
		*/
		void loadDataCollections()
		{
			log.fine("loadDataCollections");
			try {

				// Nothing to load without a database
				if(db == null) return;

				// Use the selected schema or else the schema of the connected user
				Schema schema = (Schema)cbSchema.getSelectedItem();
				if(schema == null) {
					schema = new Schema(db.getUserName(),db);
				}
				Table[] tables = schema.getTables();
				View[] views = schema.getViews();
				// Views can only be used as a source, so the target list contains tables only.
				Object[] collections = new Object[tables.length + (isSourcePanel ? views.length : 0)];
				int iCollection = 0;

				// Collect tables, and views for the source panel only
				for(int i = 0;i < tables.length;i++) {
					collections[iCollection++] = tables[i];
				}
				for(int i = 0;isSourcePanel && i < views.length;i++) {
					collections[iCollection++] = views[i];
				}
				cbTableView.setModel(new DefaultComboBoxModel(collections));
				if (collections.length == 0) {
					JOptionPane.showMessageDialog(
						this,
						"No tables "+(isSourcePanel ? "or views ":"")+"available",
						"Info",
						JOptionPane.INFORMATION_MESSAGE);
					// When the database has no schemas, an empty source cannot be used and is
					// dropped, while an empty target switches to creating a new table.
					if(cbSchema.isEnabled()) {
						cbSchema.requestFocus();
					} else {
						if(isSourcePanel) {
							cleanUpDataBase();
							return;
						} else {
							chbTableNew.setSelected(true);
						}
					}

				} else {
					cbTableView.setSelectedIndex(0);
				}

				if(isSourcePanel) showSourceColumns();
				else showTargetColumns(
					targetTableDef==null?null:targetTableDef.getAssignableColumns());
			}
			catch(Exception ex) {
				log.throwing(JTableLoaderDialog.class.getName(),"loadDataCollections",ex);
				cleanUpDataBase();
				setCursor(Cursor.getDefaultCursor());
				JOptionPane.showMessageDialog(this,
					"The selected database or the used driver\ndoesn't support the required function",
					"Error loading tables",JOptionPane.ERROR_MESSAGE);
			}
		}

		/**
		* Shortcut that calls the appropriate routines to clean all components that make use of the database
		*/
		private void cleanUpDataBase()
		{
			db = null;
			tfDataBase.setText("");
			if(cbSchema.getItemCount() > 0) cbSchema.removeAllItems();
			if(cbTableView.getItemCount() > 0) cbTableView.removeAllItems();
			if(isSourcePanel) {
				while(sourceColumnModel.getRowCount() > 0) sourceColumnModel.removeRow(0);
			}
			else {
				while(targetColumnModel.getRowCount() > 0) targetColumnModel.removeRow(0);
			}
			butDataBase.setIcon(iconNoConnection);
			butDataBase.requestFocus();
			defineButtonState();
		}
	}
}
