/*
 * Shows a dialog for data import options: a row limit, whether loading stops on the first error,
 * and otherwise a maximum error count and a log file path. The private fields hold the committed
 * values, and the public getters return them. The widgets hold edits that are not yet committed.
 * OK validates the widgets and copies them into the fields. Cancel copies the fields back into the
 * widgets. Change listeners on the two check boxes rerun the enable logic, so the dependent
 * widgets are disabled whenever their check box makes them irrelevant.
 */
package com.velbelix.swing.dbutil;

import com.velbelix.swing.CustomFileFilter;
import com.velbelix.swing.JCustomFileChooser;
import com.velbelix.swing.JIntegerField;
import com.velbelix.swing.JOkCancelDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class JTableLoaderOptions extends JOkCancelDialog {

   /**
    * Sentinel kept in iMaxRowsToLoad, and returned by getMaxRowsToLoad, when "Read all rows" was
    * ticked at OK; a real limit is always at least 1.
    */
   public final static int ALL_ROWS = -1;

   private JCheckBox             cbLoadAllRows;
   private JIntegerField         ifMaxNumberOfRows;

   private JCheckBox             cbStopOnError;
   private JIntegerField         ifMaxErrors;
   private JTextField            tfLogFile    = new JTextField();
   private JButton               butBrowse    = new JButton(new ImageIcon(getClass().getResource("openFile.gif")));

   private JPanel custPanel = new JPanel();

   /**
    * Committed values, changed only by OK: no row limit, stop on error, 10 errors and an empty log
    * name until then.
    */
   private int      iMaxRowsToLoad             = ALL_ROWS;
   private boolean  bStopLoadOnError           = true;
   private int      iMaxErrors                = 10;
   private String      logFileName = new String();

   /**
    * Null until the first approved browse; afterwards the chooser reopens in this file's directory
    * with it preselected.
    */
   private File lastChoosenFile = null;

   public JTableLoaderOptions( Dialog owner ) {
      super(owner, "Data Import Options");

      // One height, taken from a text field, is used for every control so labels, boxes and fields
      // line up in the absolute layout.
      int iHeight = tfLogFile.getPreferredSize().height;

      Border etched = BorderFactory.createEtchedBorder();
      TitledBorder borderRowOptions   = BorderFactory.createTitledBorder(etched, "Load Limit");
      TitledBorder borderErrorOptions = BorderFactory.createTitledBorder(etched, "Error Handling");

      JPanel panelRowOptions   = new JPanel();
      // The titled panels only draw frames; the controls are their siblings in custPanel and lie
      // inside the same bounds, so the panels stay non-opaque to avoid covering them.
      panelRowOptions.setLayout(null);
      panelRowOptions.setLocation(15,15);
      panelRowOptions.setSize(430,90);
      panelRowOptions.setOpaque(false);
      panelRowOptions.setBorder(borderRowOptions);

      JPanel panelErrorOptions = new JPanel();
      panelErrorOptions.setLayout(null);
      panelErrorOptions.setLocation(15,135);
      panelErrorOptions.setSize(430,140);
      panelErrorOptions.setOpaque(false);
      panelErrorOptions.setBorder(borderErrorOptions);

      // iMaxRowsToLoad still holds its ALL_ROWS default here, so the box starts ticked and the row
      // field shows 1, the lowest value of its 1..Integer.MAX_VALUE range.
      if( iMaxRowsToLoad == ALL_ROWS ) {
         cbLoadAllRows     = new JCheckBox("Read all rows", true);
         ifMaxNumberOfRows = new JIntegerField(1, 1, Integer.MAX_VALUE);
      } else {
         cbLoadAllRows     = new JCheckBox("Read all rows", false);
         ifMaxNumberOfRows = new JIntegerField(iMaxRowsToLoad, 1, Integer.MAX_VALUE);
      }

      cbStopOnError     = new JCheckBox("Stop loading rows when error occurs", bStopLoadOnError);

      // The error limit is bounded to 1..1000 and starts at the default of 10.
      ifMaxErrors = new JIntegerField(iMaxErrors, 1, 1000);

      cbLoadAllRows.setBounds(30,40,200,iHeight);

      JLabel lbMaxRows     = new JLabel("Maximum number of rows:");
      lbMaxRows.setBounds(30,70,200,iHeight);

      ifMaxNumberOfRows.setBounds(220,70,80,iHeight);

      cbStopOnError.setBounds(30,160,260,iHeight);

      JLabel lbLogFile     = new JLabel("Log File");
      lbLogFile.setBounds(30,190,100,iHeight);
      tfLogFile.setBounds(30,210,370,iHeight);
      butBrowse.setBounds(405,208,25,25);
      JLabel lbMaxErrors   = new JLabel("Stop after error number:");
      lbMaxErrors.setBounds(30,240,188,iHeight);
      ifMaxErrors.setBounds(220,240,80,iHeight);

      custPanel.setLayout(null);
      // With a null layout, pack() has nothing to compute from, so this explicit size decides the
      // dialog's size.
      custPanel.setPreferredSize(new Dimension(460, 300));

      custPanel.add(panelRowOptions);
      custPanel.add(panelErrorOptions);
      custPanel.add(cbLoadAllRows);
      custPanel.add(lbMaxRows);
      custPanel.add(ifMaxNumberOfRows);
      custPanel.add(cbStopOnError);
      custPanel.add(lbLogFile);
      custPanel.add(tfLogFile);
      custPanel.add(butBrowse);
      custPanel.add(lbMaxErrors);
      custPanel.add(ifMaxErrors);

      getCustomPanel().add(custPanel, BorderLayout.CENTER);

      cbLoadAllRows.addChangeListener( new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
          setStateLoadLimitation();
        }
      });

      cbStopOnError.addChangeListener( new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
          setStateLogFileElements();
        }
      });

      butBrowse.addActionListener( new ActionListener() {
        public void actionPerformed(ActionEvent e) {
           // Null means the chooser was cancelled, and the current text is then kept.
           String newLogFile = getLogFile();
           if( newLogFile != null ) {
              tfLogFile.setText(newLogFile);
           }
        }
      });

      pack();

      // Runs after all widgets exist, so the disabled state matches the initial check boxes before
      // the dialog is shown.
      setStateLogFileElements();
      setStateLoadLimitation();
   }

   /**
    * Either ALL_ROWS or the positive count entered at the last OK.
    */
   public int getMaxRowsToLoad() {
      return iMaxRowsToLoad;
   }

   public int getMaxAllowedErrors() {
      return iMaxErrors;
   }

   public boolean isSetStopOnError() {
      return bStopLoadOnError;
   }

   public String getLogFileName() {
      return logFileName;
   }

   /**
    * Returns the chosen path or null on cancel; the first call starts in ./log, relative to the
    * working directory.
    */
   private String getLogFile() {

      JCustomFileChooser fc = new JCustomFileChooser();
      fc.setDialogTitle("Open log file");
      
      if( lastChoosenFile == null ) {
         fc.setCurrentDirectory(new File("./log"));   
       } else {
         fc.setCurrentDirectory(lastChoosenFile.getParentFile());
         fc.setSelectedFile(lastChoosenFile);
       }

      CustomFileFilter logFilter = new CustomFileFilter("log", "Log file");
      fc.addChoosableFileFilter(logFilter);
      fc.setFileFilter(logFilter);
      fc.setFileSelectionMode(JFileChooser.FILES_ONLY);

      int returnVal = fc.showOpenDialog(new Frame());
      // Only an approved choice is remembered, so cancelling keeps the previous start directory.
      if (returnVal == JCustomFileChooser.APPROVE_OPTION) {
         lastChoosenFile = fc.getSelectedFile();
         return lastChoosenFile.getPath();
      }

      return null;
   }

   /**
    * A ticked box disables the row count because no limit applies; unticking enables it and moves
    * focus there for typing.
    */
   public void setStateLoadLimitation() {
      if( cbLoadAllRows.isSelected() ) {

         //
         //  set respective text field disabled - if "read all rows"
         //
         ifMaxNumberOfRows.setBackground(Color.lightGray);
         ifMaxNumberOfRows.setEnabled(false);
      } else {

         //
         //  set respective text field enabled - if not "read all rows"
         //
         ifMaxNumberOfRows.setBackground(Color.white);
         ifMaxNumberOfRows.setEnabled(true);
         ifMaxNumberOfRows.requestFocus();
      }
   }

   /**
    * The log file, browse button and error limit only matter when loading goes on after errors, so
    * a ticked stop-on-error disables all three.
    */
   public void setStateLogFileElements() {
      if( cbStopOnError.isSelected() ) {

         //
         // disable all elements if loading stop on error
         //
         tfLogFile   .setBackground(Color.lightGray);
         ifMaxErrors .setBackground(Color.lightGray);
         tfLogFile   .setEnabled(false);
         butBrowse   .setEnabled(false);
         ifMaxErrors .setEnabled(false);
      } else {

         //
         // enable all elements if not loading stop on error
         //
         tfLogFile   .setBackground(Color.white);
         ifMaxErrors .setBackground(Color.white);
         tfLogFile   .setEnabled(true);
         butBrowse   .setEnabled(true);
         ifMaxErrors .setEnabled(true);
         tfLogFile   .requestFocus();
      }
   }

   /**
    * Discards edits by restoring every widget from the committed fields, for example a limit of
    * 500 gives an unticked box with 500, and ALL_ROWS gives a ticked box with 1, then reapplies
    * enabling before the superclass handles Cancel.
    */
   protected void butCancelActionPerformed(ActionEvent e) {
      cbLoadAllRows.setSelected(iMaxRowsToLoad == ALL_ROWS);
      ifMaxNumberOfRows.setValue(iMaxRowsToLoad == ALL_ROWS ? 1 : iMaxRowsToLoad);
      cbStopOnError.setSelected(bStopLoadOnError);
      tfLogFile.setText(logFileName);
      ifMaxErrors.setValue(iMaxErrors);
      setStateLogFileElements();
      setStateLoadLimitation();
      super.butCancelActionPerformed(e);
   }

   protected void butOkActionPerformed(ActionEvent e) {

      //
      // test for proper settings...
      //

      if( !cbLoadAllRows.isSelected() && ifMaxNumberOfRows.getText().trim().length() == 0) {
         getToolkit().beep();
          JOptionPane.showMessageDialog(null, "Please enter a value", "Entries incomplete", JOptionPane.INFORMATION_MESSAGE);
          ifMaxNumberOfRows.requestFocus();
          return;
      }

      // The log file and the error limit are required only while stop-on-error is unticked.
      if( !cbStopOnError.isSelected() ) {

         if( tfLogFile.getText().length() == 0 ) {
            getToolkit().beep();
             JOptionPane.showMessageDialog(null, "Please enter the name and path of the file, where to report errors", "Entries incomplete", JOptionPane.INFORMATION_MESSAGE);
             tfLogFile.requestFocus();
             return;
         }

         if( ifMaxErrors.getText().trim().length() == 0) {
            getToolkit().beep();
             JOptionPane.showMessageDialog(null, "Please enter a value", "Entries incomplete", JOptionPane.INFORMATION_MESSAGE);
             ifMaxErrors.requestFocus();
             return;
         }
      }

      //
      // get input values
      //
      if( cbLoadAllRows.isSelected() ) {
         // Example: ticked gives -1; unticked with 250 typed gives 250.
         iMaxRowsToLoad = ALL_ROWS;
      } else {
         iMaxRowsToLoad = ifMaxNumberOfRows.getIntValue();
      }

      bStopLoadOnError = cbStopOnError.isSelected();
      logFileName = tfLogFile.getText();
      // Copied even when stop-on-error is ticked; the disabled field still holds a value from 1 to
      // 1000.
      iMaxErrors = ifMaxErrors.getIntValue();

      // Called last, after all values are committed.
      super.butOkActionPerformed(e);
   }

   /**
    * Standalone launch of the dialog under a throwaway owner, for trying out the layout.
    */
   public static void main(String[] args) {
      try {
         JTableLoaderOptions dialog = new JTableLoaderOptions(new Dialog(new Frame()));
         dialog.centerDialog();
         dialog.setVisible(true);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
