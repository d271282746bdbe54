/*
 * Shows a modal Swing dialog that collects a user name, a password and a database spec for an
 * OraDataBase, then connects or disconnects it. The database is entered either in a free-text
 * field or picked from a combo box. The combo box is filled from "host:port:SID" entries, which
 * come from a constructor array or from the ORADB section of an INI file. Each constructor sets
 * the database, the optional decoder and the local specs, then calls createConnectDialog to lay
 * out the components and wire the Enter key to the connect button. When sharing is on, connected
 * databases are copied into a static list that every dialog in the JVM can offer. After
 * setVisible(true) returns, the caller reads wasClosedWith to learn whether the dialog ended in a
 * connect or a close.
 */
package com.velbelix.database;

import com.velbelix.io.IniFileReader;
import com.velbelix.swing.CustomFileFilter;
import com.velbelix.swing.JBaseDialog;
import com.velbelix.swing.JCustomFileChooser;
import com.velbelix.swing.JOptionDialog;
import com.velbelix.swing.Util;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class OraConnectDialog extends JBaseDialog {
	
	private static Logger log = Logger.getLogger(OraConnectDialog.class.getName());

	/**
	 * Stored in iWasClosedWith by a successful connect in changeConnection; BUT_CLOSE is stored by
	 * closeDialog.
	 */
	public static final int BUT_CONNECT = 10;

	public static final int BUT_CLOSE = 20;

	/**
	 * Placeholder shown when the database has no URL; focusGained selects it whole, so typing
	 * replaces it.
	 */
	public static final String DB_SPEC_THIN_DRIVER = "<Host>:<Port>:<DB Name>";

	public static final String DB_SPEC_OCI_DRIVER = "<TNSNAME>";

	protected JPanel dialogPanel = new JPanel();

	protected JButton butChangeConnectionState = new JButton();

	protected JButton butCancel = new JButton();

	protected JButton butShowGlobalDBs = new JButton(new ImageIcon(OraConnectDialog.class.getResource("2databases.png")));

	protected JLabel lbUser = new JLabel("User:");

	protected JLabel lbPassword = new JLabel("Password:");

	protected JLabel lbDatabase = new JLabel("Database URL:");

	protected JTextField tfUser = new JTextField();

	protected JPasswordField tfPassword = new JPasswordField();

	protected JTextField tfDataBaseSpec = new JTextField();

	/**
	 * Used only when dbLocalSpecifications is non-empty; otherwise tfDataBaseSpec is shown in the
	 * same place.
	 */
	protected JComboBox cbDataBase = new JComboBox<>();

	/**
	 * When set, the text typed into the password field goes through decode before connecting, and
	 * stored passwords are not prefilled.
	 */
	protected PasswordDecoder passwordDecoder;

	protected OraDataBase db;

	/**
	 * In this class it is set only by a successful connect or by closeDialog, so any other close
	 * leaves it at its default of 0.
	 */
	protected int iWasClosedWith;

	/**
	 * Static, so it is shared by every dialog in the JVM. addGloblDB appends copies of connected
	 * databases, and showGlobalDatabases lists them.
	 */
	protected static Vector globalDBs = new Vector<>(); // to keep globally

	/**
	 * Maps the SID shown in the combo box to the full "host:port:SID" string that becomes the URL.
	 */
	protected Hashtable<String, String> dbLocalSpecifications = new Hashtable<>();

	/**
	 * Defaults to false. Only the two-argument boolean constructor can set it, so only those
	 * dialogs add to or offer globalDBs.
	 */
	protected boolean bShareDBSpecs;

	public OraConnectDialog(OraDataBase db) {
		super(DataBase.ownerFrame, "Connect to Oracle " + db.getShortDescription(), true);
		this.db = db;
		createConnectDialog();
	}

	public OraConnectDialog(OraDataBase db, boolean shareDBSpecs) {
		super(DataBase.ownerFrame, "Connect to Oracle " + db.getShortDescription(), true);
		this.db = db;
		bShareDBSpecs = shareDBSpecs;
		createConnectDialog();
	}

	public OraConnectDialog(OraDataBase db, String[] availableDBs) {
		this(db, availableDBs, null);
	}

	/**
	 * availableDBs must not be null. passwordDecoder and the specs are filled before
	 * createConnectDialog, because it reads both.
	 */
	public OraConnectDialog(OraDataBase db, String[] availableDBs, PasswordDecoder pwDecoder) {
		super(DataBase.ownerFrame, "Connect to Oracle " + db.getShortDescription(), true);
		this.db = db;
		passwordDecoder = pwDecoder;
		for (int i = 0; i < availableDBs.length; i++) {
			StringTokenizer st = new StringTokenizer(availableDBs[i], ":");
			// Each entry needs at least three ':'-separated tokens, or nextToken throws
			// NoSuchElementException. E.g. "dbhost:1521:Sales" maps key "Sales" to the value
			// "dbhost:1521:Sales" (host:port:SID). Any token after the third is ignored.
			String value = st.nextToken() + ":" + st.nextToken(); // host and port
			String key = st.nextToken(); // friendly name, the SID
			dbLocalSpecifications.put(key, value + ":" + key);
		}
		createConnectDialog();
	}

	/**
	 * If the file cannot be read, the IOException is shown and logged and createConnectDialog is
	 * skipped, so the dialog gets no components. Entries are split the same way as in the array
	 * constructor.
	 */
	public OraConnectDialog(OraDataBase db, String configFile) {
		super(DataBase.ownerFrame, "Connect to Oracle " + db.getShortDescription(), true);
		this.db = db;
		try {
			IniFileReader fileReader = new IniFileReader(configFile);
			Enumeration enumeration = fileReader.getSectionEntries("ORADB").elements();
			while (enumeration.hasMoreElements()) {
				String entry = (String) enumeration.nextElement();
				StringTokenizer st = new StringTokenizer(entry, ":");
				String value = st.nextToken() + ":" + st.nextToken(); // host and port
				String key = st.nextToken(); // friendly name, the SID
				dbLocalSpecifications.put(key, value + ":" + key);
			}
			createConnectDialog();

		} catch (IOException e) {
			JOptionDialog.showException("Oracle Connect Dialog", e);
		    log.throwing(OraConnectDialog.class.getName(), "OraConnectDialog", e);

		}
	}

	/**
	 * Needs db, passwordDecoder and dbLocalSpecifications set first, because they decide the
	 * prefill and which database input is used. A layout exception is shown and logged, but
	 * addGloblDB, pack and setResizable still run.
	 */
	private void createConnectDialog() {
		try {
			dialogPanel.setLayout(null);
			// The panel uses a null layout and so has no size of its own; without this explicit
			// size pack would collapse the dialog.
			if (getPreferredSize().width == 0) {
				dialogPanel.setPreferredSize(new Dimension(310, 160));
			}
			centerDialog();
			butChangeConnectionState.setBounds(53, 128, 100, 25);
			
			butCancel.setToolTipText("Close connect dialog");
			butCancel.setText("Close");
			butCancel.setBounds(157, 128, 100, 25);
			lbUser.setBounds(25, 25, 120, 21);
			lbPassword.setBounds(25, 51, 120, 21);
			lbDatabase.setBounds(25, 86, 120, 21);
			tfUser.setBounds(106, 25, 188, 21);
			tfPassword.setBounds(106, 51, 188, 21);
			tfPassword.setEchoChar('*');
			dialogPanel.setEnabled(true);
			dialogPanel.add(lbUser);
			dialogPanel.add(lbPassword);
			dialogPanel.add(lbDatabase);
			dialogPanel.add(tfUser);
			dialogPanel.add(tfPassword);
			dialogPanel.add(butChangeConnectionState);
			dialogPanel.add(butCancel);
			getContentPane().add(dialogPanel);
			getRootPane().setDefaultButton(butChangeConnectionState);
			tfUser.setText(db.getUserName() == null ? "" : db.getUserName());
			// The password is prefilled when already connected, or when there is no decoder and a
			// stored password exists.
			if (db.isConnected() || (passwordDecoder == null && db.getPassword() != null))
				tfPassword.setText(db.getPassword());
			// free-text database field unless a list of available databases was given
			if (dbLocalSpecifications.size() == 0) {
				tfDataBaseSpec.setBounds(106, 86, 188, 21);
				dialogPanel.add(tfDataBaseSpec);
				// The list button appears only if other databases were shared before this dialog
				// was built. The panel is widened by 30 and both buttons are shifted by 15 to stay
				// centred, e.g. Connect moves from x=53 to x=68.
				if (bShareDBSpecs && globalDBs.size() > 0) {
					butShowGlobalDBs.setBounds(297, 84, 25, 25);
					dialogPanel.setPreferredSize(new Dimension(dialogPanel.getPreferredSize().width + 30, dialogPanel.getPreferredSize().height));
					butChangeConnectionState.setLocation(butChangeConnectionState.getLocation().x + 15, butChangeConnectionState.getLocation().y);
					butCancel.setLocation(butCancel.getLocation().x + 15, butCancel.getLocation().y);
					dialogPanel.add(butShowGlobalDBs);
					butShowGlobalDBs.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							showGlobalDatabases();
						}
					});
				}
				// The tooltip follows the default driver type, while changeConnection decides by
				// this db's own driver type.
				if (OraDataBase.getDefaultDriverType().equals(OraDataBase.DRIVERTYPE_THIN))
					tfDataBaseSpec.setToolTipText("Format: " + "<Host or IP Address>:<Port>:<DB Name>");
				else
					tfDataBaseSpec.setToolTipText("Entry from within TNSNAMES.ORA");
				if (db.getDbURL() != null && !db.getDbURL().equals(""))
					tfDataBaseSpec.setText(db.getDbURL());
				else
					tfDataBaseSpec.setText(OraDataBase.getDefaultDriverType().equals(OraDataBase.DRIVERTYPE_THIN) ? DB_SPEC_THIN_DRIVER : DB_SPEC_OCI_DRIVER);
				tfDataBaseSpec.addKeyListener(new KeyAdapter() {
					public void keyReleased(KeyEvent evt) {
						if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
							performDefaultButtonProcessing();
						}
					}
				});
				tfDataBaseSpec.addFocusListener(new FocusAdapter() {
					public void focusGained(FocusEvent e) {
						if (tfDataBaseSpec.getText().equals(DB_SPEC_THIN_DRIVER) || tfDataBaseSpec.getText().equals(DB_SPEC_OCI_DRIVER))
							tfDataBaseSpec.selectAll();
					}
				});
			}
			else {
				// Hashtable key order is unspecified, so the combo order may differ from the order
				// of the input.
				Enumeration enumeration = dbLocalSpecifications.keys();
				while (enumeration.hasMoreElements())
					cbDataBase.addItem((String) enumeration.nextElement());
				cbDataBase.setBounds(106, 86, 188, 21);
				dialogPanel.add(cbDataBase);
				// Selection is by db.getName(); a name that is not a key leaves the non-editable
				// combo's selection unchanged.
				if (db.getDbURL() != null && !db.getDbURL().equals(""))
					cbDataBase.setSelectedItem(db.getName());
				cbDataBase.addKeyListener(new KeyAdapter() {
					public void keyReleased(KeyEvent evt) {
						if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
							performDefaultButtonProcessing();
						}
					}
				});
			}
			// Enter in any input clicks the default button, so it runs changeConnection.
			tfUser.addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent evt) {
					if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
						performDefaultButtonProcessing();
					}
				}
			});
			tfPassword.addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent evt) {
					if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
						performDefaultButtonProcessing();
					}
				}
			});
			butChangeConnectionState.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					changeConnection();
				}
			});
			butCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					closeDialog();
				}
			});
		} 
		catch(Exception e) {
			JOptionDialog.showException("Oracle Connect Dialog", e);
		    log.throwing(OraConnectDialog.class.getName(), "createConnectDialog", e);			
		}
		// Runs after layout, so a database that was already connected is shared right away.
		addGloblDB(db);
		pack();
		setResizable(false);
	}

	public void setUserLabelText(String text) {
		lbUser.setText(text);
	}

	public void setPasswordLabelText(String text) {
		lbPassword.setText(text);
	}
	
	public void setDataBaseLabelText(String text) {
		lbDatabase.setText(text);
	}
	
	public JTextField getDataBaseConnectSpecField() {
		return tfDataBaseSpec;
	}

	/**
	 * Skips the override below, so the button label and the disabled fields are not refreshed.
	 */
	public void superShow() {
		super.setVisible(true);
	}

	/**
	 * When shown while connected, the inputs are locked and the button offers Disconnect. Nothing
	 * here re-enables them; the disconnect branch of changeConnection does that.
	 */
	public void setVisible(boolean b) {
		if (b) {
			if (db.isConnected()) {
				tfUser.setEnabled(false);
				tfPassword.setEnabled(false);
				tfDataBaseSpec.setEnabled(false);
				cbDataBase.setEnabled(false);
				butChangeConnectionState.setToolTipText("Disconnect from the Oracle database");
				butChangeConnectionState.setText("Disconnect");
			} 
			else {
				butChangeConnectionState.setToolTipText("Connect to the Oracle database");
				butChangeConnectionState.setText("Connect");
			}
		}
		super.setVisible(b);
	}

	/**
	 * Toggles the connection and returns true on success. A disconnect keeps the dialog open for a
	 * new connect. A connect records BUT_CONNECT and disposes the dialog, which ends the modal
	 * show.
	 */
	protected boolean changeConnection() {
		if (db.isConnected()) {
			try {
				db.disconnect();
				tfUser.setEnabled(true);
				tfPassword.setEnabled(true);
				if (passwordDecoder != null)
					tfPassword.setText("");
				tfDataBaseSpec.setEnabled(true);
				cbDataBase.setEnabled(true);
				butChangeConnectionState.setToolTipText("Connect to the Oracle database");
				butChangeConnectionState.setText("Connect");
				return true;
			} catch (SQLException e) {
		        log.throwing(OraConnectDialog.class.getName(), "changeConnection", e);			
				JOptionDialog.showException("Error disconnecting from database " + db.getName(), e);
			}
			return false;
		} 
		else { // we are disconnected from the database -> connect to the database
			String userName = tfUser.getText();
			// The empty check below runs on the decoded value, so a decoder returning an empty
			// string also blocks the connect.
			String password = (passwordDecoder == null ? new String(tfPassword.getPassword()) : passwordDecoder.decode(new String(tfPassword.getPassword())));
			if (userName == null || userName.equals("")) {
				JOptionPane.showMessageDialog(this, "Please enter user name", "Info", JOptionPane.INFORMATION_MESSAGE);
				tfUser.requestFocus();
				return false;
			}
			if (password == null || password.equals("")) {
				JOptionPane.showMessageDialog(this, "Please enter password", "Info", JOptionPane.INFORMATION_MESSAGE);
				tfPassword.requestFocus();
				return false;
			}
			// With the thin driver the text is the URL; otherwise it is a TNS entry, stored as the
			// database name.
			if (dbLocalSpecifications.size() == 0) {
				if (db.getDriverType().equals(OraDataBase.DRIVERTYPE_THIN))
					db.setDbURL(tfDataBaseSpec.getText());
				else
					db.setDbName(tfDataBaseSpec.getText());
			}
			else if (cbDataBase.getSelectedItem() != null) {
				db.setDbName(cbDataBase.getSelectedItem().toString());
				// The lookup uses the selected key, and the URL is "host:port:SID", e.g.
				// "dbhost:1521:Sales". If nothing is selected, the db keeps its previous name and
				// URL.
				String dbURL = dbLocalSpecifications.get(cbDataBase.getSelectedItem());
				if (dbURL == null) {
					JOptionPane.showMessageDialog(this, "Error when selecting database", "Error", JOptionPane.ERROR_MESSAGE);
					cbDataBase.requestFocus();
					return false;
				}
				db.setDbURL(dbURL);
			}
			db.setUserName(userName);
			db.setPassword(password);
			try {
				// The busy state is cleared on both paths: before the error dialog, or before
				// dispose.
				Util.setBusy(this, true);
				db.connect();
				// Shares the newly connected database so later dialogs can offer it.
				addGloblDB(db);
			} 
			catch (Exception ex) {
		        log.throwing(OraConnectDialog.class.getName(), "changeConnection", ex);			
				Util.setBusy(this, false);
				JOptionDialog.showException("Connection Error", ex);
				return false;
			}
			Util.setBusy(this, false);
			iWasClosedWith = BUT_CONNECT;
			dispose();
			return true;
		}
	}

	protected void closeDialog() {
		iWasClosedWith = BUT_CLOSE;
		dispose();
	}

	public JTextField getTextFieldUser() {
		return tfUser;
	}

	public JPasswordField getTextFieldPassword() {
		return tfPassword;
	}

	public JTextField getTextFieldDataBaseSpec() {
		return tfDataBaseSpec;
	}

	/**
	 * Returns the chosen file path, or null if the chooser is cancelled. Only one .txt filter is
	 * offered, and the chooser starts in a fixed folder.
	 */
	public static String getConfigFile() {
		JCustomFileChooser fc = new JCustomFileChooser();
		fc.setDialogTitle("Open configuration file for available databases");
		fc.setCurrentDirectory(new File("C:/Temp"));
		CustomFileFilter txtFilter = new CustomFileFilter("txt", "Text File");
		fc.addChoosableFileFilter(txtFilter);
		fc.setFileFilter(txtFilter);
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		int returnVal = fc.showOpenDialog(new Frame());
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File selectedFile = fc.getSelectedFile();
			return selectedFile.getPath();
		}
		return null;
	}
	
	/**
	 * doClick fires the default button set in createConnectDialog, the connect/disconnect button.
	 */
	public void performDefaultButtonProcessing() {
		getRootPane().getDefaultButton().doClick();
	}
	
	public int wasClosedWith() {
		return iWasClosedWith;
	}
	
	/**
	 * Each shared database is wrapped for display in a selection dialog, placed 200 pixels right
	 * of and 50 above this one and kept 10 pixels inside the screen. On OK the user, password and
	 * URL of the choice are copied into the fields, without connecting.
	 */
	public void showGlobalDatabases() {
		OraDataBaseWrapper[] wrappedExtDBs = new OraDataBaseWrapper[globalDBs.size()];
		for (int i=0; i<globalDBs.size(); i++)
		    wrappedExtDBs[i] = new OraDataBaseWrapper((OraDataBase) globalDBs.elementAt(i)); 
		JOptionDialog dlg = new JOptionDialog("Available Databases", wrappedExtDBs);
		dlg.setBounds(getX() + 200, getY() - 50, 300, 200);
		dlg.setInsideScreen(10);
		dlg.setVisible(true);
		if (dlg.wasClosedWith() == JOptionDialog.BUT_OK) {
			try {
				OraDataBase selExtDB = ((OraDataBaseWrapper) dlg.getSelectedObject()).db;
				tfUser.setText(selExtDB.getUserName());
				// The stored password is copied only without a decoder, as the prefill rule in
				// createConnectDialog.
				tfPassword.setText(passwordDecoder == null ? selExtDB.getPassword() : "");
				// Filling only the free-text field is enough, because the list button exists only
				// in free-text mode.
				tfDataBaseSpec.setText(selExtDB.getDbURL());
			} 
			catch (Exception e) {
		        log.throwing(OraConnectDialog.class.getName(), "showGlobalDatabases", e);			
				JOptionDialog.showException("Database Error", e);
			}
		}
	}

	/**
	 * Only when sharing is on and the db is connected, a copy is appended unless an entry with the
	 * same URL and user, compared ignoring case, already exists. Any exception, such as from a
	 * null URL or user, is logged and shown.
	 */
	private void addGloblDB(OraDataBase db) {
		try {
			if (bShareDBSpecs && db.isConnected()) {
				for (int i=0; i<globalDBs.size(); i++) {
					OraDataBase globalDB = (OraDataBase) globalDBs.elementAt(i);
					if (db.getDbURL().equalsIgnoreCase(globalDB.getDbURL()) && db.getUserName().equalsIgnoreCase(globalDB.getUserName()))
						return;
				}
				// A separate OraDataBase holding URL, name, user and password is stored, not the
				// live connected instance.
				OraDataBase globalDB = new OraDataBase(db.getDbURL(), db.getName(), db.getUserName(), db.getPassword());
				globalDBs.addElement(globalDB);
			}
		}
		catch (Exception e) {
	        log.throwing(OraConnectDialog.class.getName(), "addGloblDB", e);			
			JOptionDialog.showException("Error adding global database", e);
		}
	}

	/**
	 * Does not show the dialog; it connects a default-constructed OraDataBase and prints the first
	 * column of each ALL_USERS row.
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			OraDataBase db = new OraDataBase();
			db.connect();
			Statement st = db.getCurrentConnection().createStatement();
			ResultSet rs = st.executeQuery("select * from ALL_USERS");
			while (rs.next())
				System.out.println(rs.getString(1));
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}

}
