/*
 * Shows a modal Swing form that collects optional credentials and either an ODBC DSN or a database
 * file path, writes them into the OdbcDataBase it was given, and calls that object's connect. The
 * two check boxes drive the form's state through change listeners. The authentication box enables
 * or clears the user and password fields. The DSN box switches the label and the Browse button.
 * Enter in any text field triggers the Connect button. A failed connect leaves the dialog open for
 * another try, and a successful one disposes it.
 */
package com.velbelix.database;

import com.velbelix.swing.CustomFileFilter;
import com.velbelix.swing.JBaseDialog;
import com.velbelix.swing.JCustomFileChooser;
import com.velbelix.swing.JOptionDialog;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * Dialog box for database connections with DSN or with direct access to databases files
 * such as Access or Excel. 
 *
 */
public class OdbcConnectDialog extends JBaseDialog
{
    private static Logger log = Logger.getLogger(OdbcConnectDialog.class.getName());

    /**
     * Components are placed with absolute bounds on this panel, because the layout is set to null,
     * so every position below is fixed in pixels inside the 400 x 225 preferred size.
     */
    JPanel dialogPanel = new JPanel();
    JLabel lbDatabase = new JLabel();
    JButton butBrowse = new JButton("Browse");
    JButton butConnect = new JButton("Connect");
    JButton butCancel = new JButton("Cancel");
    Border border1;
    Border border2;

    JCheckBox cbAuthentification = new JCheckBox("Activate user/password");
    JCheckBox cbUseDSN = new JCheckBox("Connection via DSN");
    JTextField tfUser = new JTextField();
    JPasswordField tfPassword = new JPasswordField();
    JTextField tfFileOrDSN = new JTextField();

    /**
     * Connection target: the Connect button writes the user, password and DSN or file name into it
     * before calling its connect method.
     */
    OdbcDataBase db;

    static String configFile;

    /**
     * Creates the connect dialog for the given ODBC database, owned by the standard owner frame
     */
    public OdbcConnectDialog(OdbcDataBase db) {
        // The dialog is parented to the shared owner frame, and the true flag requests a modal
        // dialog.
        super(DataBase.ownerFrame, "Connection to ODBC Datasource " + db.getShortDescription(), true);
        this.db = db;
        try {
            dialogPanel.setLayout(null);
            dialogPanel.setPreferredSize(new Dimension(400, 225));
            centerDialog();
            setResizable(false);

            border1 = BorderFactory.createRaisedBevelBorder();
            border2 = BorderFactory.createEtchedBorder();

            // Connect Button
            butConnect.setToolTipText("Connect to database");
            butConnect.setText("Connect");
            butConnect.setBounds(98, 190, 100, 25);
            // Cancel Button
            butCancel.setToolTipText("Close connect dialog");
            butCancel.setText("Close");
            butCancel.setBounds(202, 190, 100, 25);
            // CheckBox Authentification
            cbAuthentification.setRequestFocusEnabled(false);
            cbAuthentification.setBounds(106, 20, 280, 21);
            // User
            JLabel lbUser = new JLabel("User:");
            lbUser.setBounds(25, 50, 120, 21);
            tfUser.setBounds(106, 50, 188, 21);
            // Password
            JLabel lbPassword = new JLabel("Password:");
            lbPassword.setBounds(25, 75, 120, 21);
            tfPassword.setBounds(106, 75, 188, 21);
            // CheckBox Use DSN
            cbUseDSN.setRequestFocusEnabled(false);
            cbUseDSN.setBounds(106, 110, 280, 21);
            // File Name or ODBC DSN
            lbDatabase.setBounds(25, 140, 120, 21);
            tfFileOrDSN.setBounds(106, 140, 188, 21);

            // Browse Button
            butBrowse.setBounds(300, 138, 80, 25);

            // more Properties
            cbUseDSN.setEnabled(false);
            tfPassword.setEchoChar('*');
            dialogPanel.setEnabled(true);

            // Add the Components to the Panel
            dialogPanel.add(cbAuthentification);
            dialogPanel.add(lbUser);
            dialogPanel.add(lbPassword);
            dialogPanel.add(lbDatabase);
            dialogPanel.add(tfUser);
            dialogPanel.add(tfPassword);
            dialogPanel.add(cbUseDSN);
            dialogPanel.add(tfFileOrDSN);
            dialogPanel.add(butBrowse);
            dialogPanel.add(butConnect);
            dialogPanel.add(butCancel);
            getContentPane().add(dialogPanel);

            // Use CONNECT Button as Default
            getRootPane().setDefaultButton(butConnect);

            cbAuthentification.addChangeListener(new javax.swing.event.ChangeListener() {

                public void stateChanged(javax.swing.event.ChangeEvent e) {
                    defineAutentificationFields();
                }
            });
            // The box starts unselected, so this call changes no state and fires no change event;
            // that is why defineAutentificationFields is called explicitly before packing.
            cbAuthentification.setSelected(false);

            // Enter in any text field clicks the default button, so the user can connect from
            // whichever field has focus. The press is consumed, so the root pane does not click it
            // again, and the release of an Enter that closed a message box clicks nothing.
            tfUser.addKeyListener(new java.awt.event.KeyAdapter() {

                public void keyPressed(java.awt.event.KeyEvent evt) {
                    if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                        evt.consume();
                        performDefaultButtonProcessing();
                    }
                }
            });

            tfPassword.addKeyListener(new java.awt.event.KeyAdapter() {

                public void keyPressed(java.awt.event.KeyEvent evt) {
                    if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                        evt.consume();
                        performDefaultButtonProcessing();
                    }
                }
            });

            cbUseDSN.addChangeListener(new javax.swing.event.ChangeListener() {

                public void stateChanged(javax.swing.event.ChangeEvent e) {
                    setFileOrDSN();
                }
            });
            // This does change the state, so the listener runs setFileOrDSN and gives the database
            // label its "ODBC DSN:" text and disables Browse. Because the box was disabled above,
            // the form stays in DSN mode.
            cbUseDSN.setSelected(true);

            tfFileOrDSN.addKeyListener(new java.awt.event.KeyAdapter() {

                public void keyPressed(java.awt.event.KeyEvent evt) {
                    if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                        evt.consume();
                        performDefaultButtonProcessing();
                    }
                }
            });

            butBrowse.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(java.awt.event.ActionEvent e) {
                    getDatabaseFile();
                }
            });

            butConnect.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    butConnect_actionPerformed(e);
                }
            });

            butCancel.addActionListener(new java.awt.event.ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    butClose_actionPerformed(e);
                }
            });

            defineAutentificationFields();

            this.pack();
            tfFileOrDSN.requestFocus();
        } catch(Exception e) {
            // Any construction failure is reported to the user and logged, and the partly built
            // dialog is still returned to the caller.
            JOptionDialog.showException("Error", e);
            log.throwing(OdbcConnectDialog.class.getName(), "OdbcConnectDialog", e);
        }
    }

    public JTextField getTextFieldUser() {
        return tfUser;
    }

    public JPasswordField getTextFieldPassword() {
        return tfPassword;
    }

    public JTextField getTextFieldFileOrDSN() {
        return tfFileOrDSN;
    }

    /**
     * Checks the input in a fixed order: user name, then password (only when authentication is
     * on), then DSN or file name. On the first gap it shows a hint, focuses the field and returns
     * without touching db. Only then does it copy the values into db and connect.
     */
    void butConnect_actionPerformed(ActionEvent e) {
        String userName = tfUser.getText();
        // getPassword returns a char array, so the password is turned into a String here before it
        // is stored on db.
        String password = new String(tfPassword.getPassword());
        String fileOrDSN = tfFileOrDSN.getText();
        if(cbAuthentification.isSelected()) {
            // check user name and password
            if(userName == null || userName.equals("")) {
                JOptionPane.showMessageDialog(this, "Enter user name please", "Info", JOptionPane.INFORMATION_MESSAGE);
                tfUser.requestFocus();
                return;
            } else if(password == null || password.equals("")) {
                JOptionPane.showMessageDialog(this, "Enter password please", "Info", JOptionPane.INFORMATION_MESSAGE);
                tfPassword.requestFocus();
                return;
            }
        }
        if(fileOrDSN == null || fileOrDSN.equals("")) {
            String message = cbUseDSN.isSelected() ? "Enter ODBC DSN please" : "Enter file name please";
            JOptionPane.showMessageDialog(this, message, "Info", JOptionPane.INFORMATION_MESSAGE);
            tfFileOrDSN.requestFocus();
            return;
        }
        db.setUserName(userName);
        db.setPassword(password);
        // In DSN mode the DSN also becomes the database name. In file mode only the last path part
        // is used, so "C:/data/sales.accdb" gives the name "sales.accdb".
        if(cbUseDSN.isSelected()) {
            db.setDataSetName(fileOrDSN);
            db.setDbName(fileOrDSN);
        } else {
            db.setFileName(fileOrDSN);
            db.setDbName((new File(fileOrDSN)).getName());
        }
        try {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // db now has a DSN or a file name, so its connect takes the direct connection branch
            // instead of opening this dialog again.
            db.connect();
        } catch(Exception ex) {
            // The cursor is reset before the message box so the user does not see a wait cursor
            // while reading the error; the return keeps the dialog open for correction.
            setCursor(Cursor.getDefaultCursor());
            JOptionPane.showMessageDialog(this, "Connection to database failed\n" + ex.toString(), "Error", JOptionPane.ERROR_MESSAGE);
            log.throwing(OdbcConnectDialog.class.getName(), "OdbcConnectDialog", ex);
            return;
        }
        setCursor(Cursor.getDefaultCursor());
        dispose();
    }

    /**
     * Syncs the credential fields with the authentication box. Disabled fields take the dialog
     * background so they look inactive. Unchecking also clears them, so the Connect button then
     * passes empty strings as user and password to db.
     */
    public void defineAutentificationFields() {
        boolean bSel = cbAuthentification.isSelected();
        tfUser.setEnabled(bSel);
        tfUser.setBackground(bSel ? Color.white : getBackground());
        tfPassword.setEnabled(bSel);
        tfPassword.setBackground(bSel ? Color.white : getBackground());
        if(bSel) {
            tfUser.requestFocus();
        } else {
            tfUser.setText(new String());
            tfPassword.setText(new String());
            tfFileOrDSN.requestFocus();
        }
    } // defineAutentificationFields()

    /**
     * Relabels the shared text field for the chosen mode and enables Browse only in file mode,
     * because a DSN cannot be picked from disk.
     */
    public void setFileOrDSN() {
        boolean bSel = cbUseDSN.isSelected();
        lbDatabase.setText(bSel ? "ODBC DSN:" : "File Name:");
        butBrowse.setEnabled(!bSel);
    }

    public void butClose_actionPerformed(ActionEvent e) {
        dispose();
    }

    /**
     * Clicks whatever the root pane's default button is, which the constructor sets to Connect. It
     * relies on a default button being set, since it is dereferenced without a check.
     */
    public void performDefaultButtonProcessing() {
        getRootPane().getDefaultButton().doClick();
    }

    /**
     * Lets the user pick an Excel (.xlsx) or Access (.accdb) file, with the Access filter
     * preselected, and puts the chosen path into the file field. Cancelling leaves the field
     * unchanged.
     */
    public void getDatabaseFile() {
        JCustomFileChooser fc = new JCustomFileChooser();
        fc.setDialogTitle("ODBC File");

        fc.setCurrentDirectory(new File("C:/Temp"));
        CustomFileFilter xlsFilter = new CustomFileFilter("xlsx", "MS Excel File");
        fc.addChoosableFileFilter(xlsFilter);
        CustomFileFilter accdbFilter = new CustomFileFilter("accdb", "MS Access File");

        fc.addChoosableFileFilter(accdbFilter);
        fc.setFileFilter(accdbFilter);
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);

        int returnVal = fc.showOpenDialog(new Frame());
        if(returnVal == JFileChooser.APPROVE_OPTION) {
            // Get the selected file
            tfFileOrDSN.setText(fc.getSelectedFile().getPath());
            // The caret moves to the start so the beginning of a long path stays visible in the
            // narrow field.
            tfFileOrDSN.setCaretPosition(0);
        }
    } // getDatabaseFile()

} // class OdbcConnectDialog
