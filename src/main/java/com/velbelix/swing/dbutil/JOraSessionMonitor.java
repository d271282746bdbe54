/*
 * Polls the Oracle v$session view once per REFRESH_INTERVAL on a SwingWorker thread and shows the
 * sessions in a read-only JTable, keeping the selected session selected across refreshes.
 * readSessionData replaces the shared sessionData vector. The SessionModel and ColorCellRenderer
 * read that vector directly, and the worker asks the event thread to redraw. The column list in
 * columnNames fixes the query's select list, the positions in each row vector and the indexes used
 * for SID, SERIAL#, MODULE and STATUS. A toolbar button can kill the selected session, limited by
 * a MODULE prefix set through setKillableSessions. main runs the dialog as a standalone program
 * against a connection from OraDataBase.
 */
package com.velbelix.swing.dbutil;

import com.velbelix.database.OraConnectDialog;
import com.velbelix.database.OraDataBase;
import com.velbelix.swing.JBaseDialog;
import com.velbelix.swing.process.SwingWorker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * This class displays the V$Session in a JTable. When an intervall has been
 * reached it rereads the session info and updates the JTable.
 */
public class JOraSessionMonitor extends JBaseDialog {
	private static Logger log = Logger.getLogger(JOraSessionMonitor.class.getName());

	/**
	 * A value of "none" disables the kill button, and "*" allows killing any listed session. Any
	 * other value is a prefix that the session's MODULE must start with.
	 */
	public static final String KILLABLE_SESSIONS_NONE = "none";
	public static final String KILLABLE_SESSIONS_ALL = "*";

	/**
	 * The worker sleeps this long between two rereads of v$session.
	 */
	private static int REFRESH_INTERVAL = 1000; //in ms

	private SwingWorker worker;

	private JButton butKillSession = new JButton(new ImageIcon(getClass().getResource("stop.png")));

	private JPanel panelMain = new JPanel();
	private BorderLayout borderLayout1 = new BorderLayout();
	private JPanel panelSouth = new JPanel();
	private JButton butClose = new JButton();
	private FlowLayout flowLayout1 = new FlowLayout();

	private Connection con;
	private Statement stmt;
	private BorderLayout borderLayout2 = new BorderLayout();

	private JToolBar toolbar = new JToolBar();
	private JScrollPane spSession = new JScrollPane();
	private DefaultListModel userListModel = new DefaultListModel();
	/**
	 * Holds one Vector per session, with its fields in columnNames order. It is replaced as a
	 * whole by readSessionData and read by the table model, the renderer and killSession.
	 */
	private Vector sessionData = new Vector();
	private Vector columnNames = new Vector();
	private JTable tabSession;
	private String userName;
	private String killableSessions = KILLABLE_SESSIONS_NONE;
	
	private boolean bIsStandalone = false;
	/** Set when the dialog is closed; the polling worker then ends. */
	private volatile boolean bClosed = false;

	public JOraSessionMonitor(Frame frame, Connection con, String userName) {
		// Example: the user "*" gives the plain title, while "app" gives "Oracle Session Monitor
		// (User app)". The filter itself uses the upper-case form stored on the next line.
		super(frame, "Oracle Session Monitor" + (!userName.equals(KILLABLE_SESSIONS_ALL) ? " (User " + userName + ")" : ""), true);
		this.con = con;
		this.userName = userName.toUpperCase();
		try {
			init();
			pack();
		}
		catch (Exception ex) {
			log.throwing(JOraSessionMonitor.class.getName(), "JOraSessionMonitor", ex);
		}
	}

	private void init() throws Exception {
		// This one statement is reused by every readSessionData call during polling.
		stmt = con.createStatement();
		// The order of these entries must match the positional reads in readSessionData.
		// killSession relies on SID being element 0 and SERIAL# element 1.
		columnNames.addElement("SID");
		columnNames.addElement("SERIAL#");
		columnNames.addElement("USERNAME");
		columnNames.addElement("OSUSER");
		columnNames.addElement("MODULE");
		columnNames.addElement("ACTION");
		columnNames.addElement("CLIENT_INFO");
		columnNames.addElement("PROGRAM");
		columnNames.addElement("LOGON_TIME");
		columnNames.addElement("STATUS");
		tabSession = new JTable(new SessionModel());
		tabSession.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tabSession.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		tabSession.setPreferredScrollableViewportSize(new Dimension(900, 150));
		this.setResizable(true);
		panelMain.setLayout(borderLayout1);
		butClose.setText("Close");
		butClose.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// When run from main, closing the dialog ends the whole program.
				if (bIsStandalone) {
					System.exit(0);					
				}
				dispose();
			}
		});
		panelSouth.setLayout(flowLayout1);
		flowLayout1.setVgap(20);
		// The button stays disabled until setKillableSessions is called with something other than
		// "none".
		butKillSession.setEnabled(false);
		butKillSession.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				killSession();
			}
		});
		butKillSession.setToolTipText("Kills the selected session");
		getContentPane().add(panelMain);

		panelMain.add(new JLabel("  "), BorderLayout.WEST);
		panelMain.add(new JLabel("  "), BorderLayout.EAST);
		panelMain.add(panelSouth, BorderLayout.SOUTH);
		panelSouth.add(butClose, null);
		panelMain.add(spSession, BorderLayout.CENTER);
		spSession.getViewport().add(tabSession, null);
		panelMain.add(toolbar, BorderLayout.NORTH);
		toolbar.setFloatable(false);
		toolbar.add(butKillSession, null);

		TableColumnModel columnModel = tabSession.getColumnModel();
		columnModel.getColumn(columnNames.indexOf("USERNAME")).setPreferredWidth(120);
		columnModel.getColumn(columnNames.indexOf("OSUSER")).setPreferredWidth(120);
		columnModel.getColumn(columnNames.indexOf("MODULE")).setPreferredWidth(200);
		columnModel.getColumn(columnNames.indexOf("PROGRAM")).setPreferredWidth(300);
		columnModel.getColumn(columnNames.indexOf("CLIENT_INFO")).setPreferredWidth(200);
		columnModel.getColumn(columnNames.indexOf("LOGON_TIME")).setPreferredWidth(140);

		// Every column gets the same renderer, so a session's whole row is coloured by its STATUS.
		for (int i = 0;i < columnNames.size();i++)
			tabSession.getColumnModel().getColumn(i).setCellRenderer(new ColorCellRenderer());

		// Closing (the window's close box hides the dialog) or disposing it ends the polling.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				bClosed = true;
			}

			@Override
			public void windowClosed(WindowEvent e) {
				bClosed = true;
			}
		});
		// Polling starts from within the constructor, before the dialog is packed or shown.
		startWork();
	}

	/**
	 * Runs on the worker thread until the dialog is closed or the thread is interrupted. The
	 * selected SID is taken from the snapshot made before the reread, because the selected row
	 * index refers to the old rows.
	 */
	private Object doWork() {
		while (!bClosed) {
			try {
				Vector oldSessionData = (Vector)sessionData.clone();
				Integer selectedSID = null;
				readSessionData();
				int oldSelIndex = tabSession.getSelectedRow();
				if (oldSelIndex != -1) {
					Vector selRow = (Vector)oldSessionData.elementAt(oldSelIndex);
					selectedSID = (Integer)selRow.elementAt(0);
				}
				final Integer selSID = selectedSID;

				// refreshes the table and restores the selection of the previously selected session
				Runnable tableRefresher = new Runnable() {
					@Override
					public void run() {
						// updateUI makes the table rebuild its view from the model, which now
						// reads the newly assigned sessionData.
						tabSession.updateUI();
						if (selSID != null) {
							int i;
							TableModel tabModel = tabSession.getModel();
							// This is a linear search for the remembered SID among the new rows.
							// If that session no longer exists, no row is selected again.
							for (i = 0;i < tabModel.getRowCount() && !((Integer)tabModel.getValueAt(i, 0)).equals(selSID);i++)
								;
							if (i < tabModel.getRowCount())
								tabSession.setRowSelectionInterval(i, i);
						}
					}
				};
				// The redraw and the reselection run on the Swing event thread, while this loop
				// stays on the worker thread.
				SwingUtilities.invokeLater(tableRefresher);
				// Closing the dialog ends the loop after this sleep; an interrupt ends it at once.
				Thread.sleep(REFRESH_INTERVAL);
			}
		    catch (InterruptedException e1) {
		        // An interrupt during the sleep ends the worker at once, returning true just like
		        // a normal end.
		        return new Boolean(true);
		    }	
		}
		return new Boolean(true);
	}

	private void startWork() {
		worker = new SwingWorker() {
			@Override
			public Object construct() {
				return doWork();
			}
		};
		worker.start();
	}

	private void killSession() {
		try {
			int selRow = tabSession.getSelectedRow();
			if (selRow == -1) {
				JOptionPane.showMessageDialog(this, "You must select a session", "Warning", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			// The selected index is looked up in the current sessionData, which is the vector the
			// table is showing.
			Vector sessionRow = (Vector)sessionData.elementAt(selRow);
			String module = (String)sessionRow.elementAt(columnNames.indexOf("MODULE"));
			// Example with the prefix "APP": MODULE "APP_BATCH" may be killed, while "TOOL" or a
			// null MODULE is refused. A null prefix skips this check.
			if (killableSessions != null && !killableSessions.equals(KILLABLE_SESSIONS_ALL) && (module == null || !module.startsWith(killableSessions))) {
				JOptionPane.showMessageDialog(this, "The only sessions you are allowed to kill are the ones that start with \"" + killableSessions
						+ "\" in the " + "column MODULE", "Warning", JOptionPane.WARNING_MESSAGE);
				tabSession.requestFocus();
				return;
			}
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// Example: SID 123 and SERIAL# 4567 give "alter system kill session '123,4567'".
			String killString = "alter system kill session '" + sessionRow.elementAt(0) + "," + sessionRow.elementAt(1) + "'";
			Statement stmt = con.createStatement();
			stmt.execute(killString);
			// The model reads sessionData directly, so the refreshed rows, for example a session
			// now marked KILLED, appear when the table is next redrawn.
			readSessionData();
			tabSession.requestFocus();
			setCursor(Cursor.getDefaultCursor());
		}
		catch (SQLException e) {
			setCursor(Cursor.getDefaultCursor());
			JOptionPane.showMessageDialog(this, e.toString(), "Error", JOptionPane.ERROR_MESSAGE);
			log.throwing(JOraSessionMonitor.class.getName(), "killSession", e);
			tabSession.requestFocus();
		}
	}

	public static void main(String[] args) {
		try {
			String lookAndFeel = UIManager.getSystemLookAndFeelClassName();
			UIManager.setLookAndFeel(lookAndFeel);
			OraDataBase db = null;
			int choice = JOptionPane.showConfirmDialog(new Frame(), "Do you want to use a configuration file that contains the available databases?",
					"Configuration File?", JOptionPane.YES_NO_OPTION);
			// Choosing Yes only applies a configuration file when the file chooser returns a path.
			// Otherwise a default OraDataBase is used.
			if (choice == JOptionPane.YES_OPTION) {
				String configFile = OraConnectDialog.getConfigFile();
				if (configFile != null) {
					db = new OraDataBase();
					db.setConfigFile(configFile);
				}
			}
			if (db == null)
				db = new OraDataBase();
			db.connect();
			// If the connection fails, main ends without showing the monitor.
			if (!db.isConnected())
				return;
			// The user "*" lists every session with a username, and every one of them may be
			// killed.
			JOraSessionMonitor dlg = new JOraSessionMonitor(new JFrame(), db.getCurrentConnection(), "*");
			dlg.setKillableSessions(KILLABLE_SESSIONS_ALL);
			dlg.setIsStandalone();
			dlg.centerDialog();
			// The window's close box then does nothing except the System.exit below, which ends
			// the program.
			dlg.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			dlg.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					System.exit(0);
				}
			});
			dlg.setVisible(true);
		}
		catch (Exception e) {
			log.throwing(JOraSessionMonitor.class.getName(), "main", e);
			e.printStackTrace();
		}
	}

	private void setIsStandalone() {
		bIsStandalone = true;
		// Sets MODULE and ACTION on the monitor's own database session, so that session appears in
		// the list as "Session Monitor".
		register();		
	}
	
	private void register() {
        try {
            String proc = "begin DBMS_APPLICATION_INFO.set_module(\'Session Monitor\', \'Displays user sessions\');end;";
            CallableStatement cStmt = con.prepareCall(proc);
            cStmt.execute();
            cStmt.close();
        }
        catch (Exception ex){
            ex.printStackTrace();
          log.throwing(JOraSessionMonitor.class.getName(), "register", ex);
        }        
	}
		
	/**
	 * Builds the rows into a new vector and assigns it only after the whole result set has been
	 * read. If an SQLException occurs, an error dialog is shown and sessionData keeps its previous
	 * rows. Rows come newest logon first.
	 */
	private void readSessionData() {
		try {
			String querySess;
			// "*" selects all sessions that have a username. Any other value matches USERNAME
			// exactly, with single quotes doubled inside the literal.
			if (userName.equals("*"))
				querySess = "select " + getListedElements() + " from v$session " + "where username is not null "
						+ "order by logon_time desc";
			else
				querySess = "select " + getListedElements() + " from v$session " + "where username = '" + userName.replace("'", "''") + "' "
						+ "order by logon_time desc";
			Vector sessonData = new Vector();
			ResultSet rs = stmt.executeQuery(querySess);
			while (rs.next()) {
				Vector sessionRow = new Vector();
				// Columns are read by position, 1 to 10, in the order produced by
				// getListedElements.
				sessionRow.addElement(new Integer(rs.getInt(1))); // SID
				sessionRow.addElement(new Integer(rs.getInt(2))); // Serial#
				sessionRow.addElement(rs.getString(3)); // Username
				sessionRow.addElement(rs.getString(4)); // Osuser
				sessionRow.addElement(rs.getString(5)); // Module
				sessionRow.addElement(rs.getString(6)); // Action
				sessionRow.addElement(rs.getString(7)); // Client_Info
				sessionRow.addElement(rs.getString(8)); // Program
				sessionRow.addElement(rs.getString(9)); // Logon_Time
				sessionRow.addElement(rs.getString(10)); // Status
				sessonData.addElement(sessionRow);
			}
			this.sessionData = sessonData;
		}
		catch (SQLException e) {
			JOptionPane.showMessageDialog(this, e.toString(), "Error", JOptionPane.ERROR_MESSAGE);
			log.throwing(JOraSessionMonitor.class.getName(), "readSessionData", e);
		}
	}

	/**
	 * Produces, for example, "SID, SERIAL#, USERNAME, ..., to_char(LOGON_TIME, 'YYYY.MM.DD
	 * HH24:MI:SS'), STATUS".
	 */
	private String getListedElements() {
		StringBuilder listedElements = new StringBuilder();
		for (Enumeration enumeration = columnNames.elements();enumeration.hasMoreElements();) {
			String column = enumeration.nextElement().toString();
			if (column.equals("LOGON_TIME"))
				column = "to_char(LOGON_TIME, 'YYYY.MM.DD HH24:MI:SS')";
			listedElements.append(column);
			if (enumeration.hasMoreElements())
				listedElements.append(", ");
		}
		return listedElements.toString();
	}

	/**
	 * The button is enabled for any value other than "none", including "*" and module prefixes.
	 */
	public void setKillableSessions(String moduleBeginsWith) {
		killableSessions = moduleBeginsWith;
		if (killableSessions.equals(KILLABLE_SESSIONS_NONE))
			butKillSession.setEnabled(false);
		else
			butKillSession.setEnabled(true);
	}

	/**
	 * The model keeps no copy of the data. Each call reads the current columnNames and sessionData
	 * fields of the enclosing dialog.
	 */
	private class SessionModel extends  AbstractTableModel {
		@Override
		public String getColumnName(int col) {
			return (String)columnNames.elementAt(col);
		}

		@Override
		public int getRowCount() {
			return sessionData.size();
		}

		@Override
		public int getColumnCount() {
			return columnNames.size();
		}

		@Override
		public Object getValueAt(int row, int col) {
			Vector sessionRow = (Vector)sessionData.elementAt(row);
			return sessionRow.elementAt(col);
		}

		@Override
		public boolean isCellEditable(int row, int col) {
			return false;
		}
	}

	private class ColorCellRenderer extends DefaultTableCellRenderer {
		public ColorCellRenderer() {
			super();
			setOpaque(true);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// The colour depends on the row's STATUS. KILLED turns yellow when selected and red
			// otherwise, INACTIVE turns grey, and every other status turns white when selected and
			// black otherwise.
			String sessionStatus = (String)table.getModel().getValueAt(row, columnNames.indexOf("STATUS"));
			if (isSelected) {
				if (sessionStatus.equals("KILLED")) {
					c.setBackground(Color.gray);
					c.setForeground(Color.yellow);
				}
				else {
					c.setBackground(Color.gray);
					c.setForeground(Color.white);
				}
			}
			else {
				c.setBackground(Color.white);
				if (sessionStatus.equals("KILLED"))
					c.setForeground(Color.red);
				else if (sessionStatus.equals("INACTIVE"))
					c.setForeground(Color.gray);
				else
					c.setForeground(Color.black);
			}
			return c;
		}
	}

}
