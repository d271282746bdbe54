/*
 * Lets the user edit a list of named JDBC driver definitions, each with a name, a driver class and
 * a sample URL, starting from those CustomDataBase returns. The list holds the definition objects
 * themselves, and the two text fields show the selected one. Field values are written back into
 * that object only when the selection moves away or on OK, and only after checkFieldValues finds
 * both fields filled. Add and Edit ask for a name made only of letters, digits, '-' or '_' that no
 * other entry uses, and they prompt again until it passes or is cancelled. Edits change the
 * objects in place, which are the same objects as in driverDefs.
 */
package com.velbelix.database;

import com.velbelix.swing.JInputDialog;
import com.velbelix.swing.JOkCancelDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class JDBCDriverDefinitionDialog extends JOkCancelDialog {

	/**
	 * Holds the JDBCDriverDefinition objects themselves; the list shows each one through its
	 * toString.
	 */
	private DefaultListModel listModel = new DefaultListModel();
	private JList driverNames = new JList(listModel);
	private JTextField tfDriverClass = new JTextField(50), tfSampleURL = new JTextField(50);
	private JButton butAdd = new JButton("Add"), butEdit = new JButton("Edit"), butRemove = new JButton("Remove");

	/**
	 * Loaded once when the dialog is created and may be null, which the constructor loop checks.
	 */
	private JDBCDriverDefinition[] driverDefs = CustomDataBase.getJDBCDriverDefinitions();
	/**
	 * The definition whose values the text fields show; the selection handler writes the fields
	 * back into it before switching.
	 */
	private JDBCDriverDefinition prevSelDef;

	public JDBCDriverDefinitionDialog(JFrame owner) {
		super(owner, "Custom JDBC Driver Definition");

		// create list of driver names
		for (int i = 0; driverDefs != null && i < driverDefs.length; i++)
			listModel.addElement(driverDefs[i]);
		driverNames.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Skips adjusting events, so the handler runs once for each final selection.
		driverNames.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (!e.getValueIsAdjusting())
					driverDefinitionNameSelectionChanged();
			}
		});
		// prevSelDef is set and the fields are filled before selecting, so the listener finds the
		// same item and returns without validating.
		if (driverDefs != null && driverDefs.length > 0) {
			prevSelDef = driverDefs[0];
			tfDriverClass.setText(prevSelDef.driverClass);
			tfSampleURL.setText(prevSelDef.sampleURL);
			driverNames.setSelectedValue(driverDefs[0], true);
		}

		// define button actions
		butAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addDriverDefinition();
			}
		});
		butEdit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editSelectedDriverDefinitionName();
			}
		});
		butRemove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeSelectedDriverDefinition();
			}
		});

		// apply custom panel
		Border emptyBorder = BorderFactory.createEmptyBorder();
		JPanel panelControls = new JPanel(new GridLayout(3, 1));
		panelControls.setBorder(BorderFactory.createEmptyBorder(35, 0, 0, 10));
		panelControls.add(butAdd);
		panelControls.add(butEdit);
		panelControls.add(butRemove);

		JPanel panelEast = new JPanel(new BorderLayout());
		panelEast.add(panelControls, BorderLayout.NORTH);
		// An empty filler in the center keeps the buttons at the top at their preferred height.
		panelEast.add(new JPanel(), BorderLayout.CENTER);

		JPanel panelCenter = new JPanel(new BorderLayout());
		Border titledBorderName = BorderFactory.createTitledBorder(emptyBorder, "Name", TitledBorder.LEFT,
				TitledBorder.BELOW_TOP);

		panelCenter.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10), titledBorderName));
		panelCenter.add(new JScrollPane(driverNames));
		driverNames.setPreferredSize(new Dimension(200, 200));

		JPanel panelDriverClass = new JPanel(new BorderLayout());
		panelDriverClass.add(tfDriverClass, BorderLayout.CENTER);
		Border titledBorderDriverClass = BorderFactory.createTitledBorder(emptyBorder, "Driver Class",
				TitledBorder.LEFT, TitledBorder.BELOW_TOP);
		panelDriverClass.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(0, 10, 5, 10),
				titledBorderDriverClass));

		JPanel panelSampleURL = new JPanel(new BorderLayout());
		panelSampleURL.add(tfSampleURL, BorderLayout.CENTER);
		Border titledBorderSampleURL = BorderFactory.createTitledBorder(emptyBorder, "Sample URL", TitledBorder.LEFT,
				TitledBorder.BELOW_TOP);
		panelSampleURL.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(0, 10, 5, 10),
				titledBorderSampleURL));

		JPanel panelSouth = new JPanel(new GridLayout(2, 1));
		panelSouth.add(panelDriverClass);
		panelSouth.add(panelSampleURL);

		getCustomPanel().setLayout(new BorderLayout());
		getCustomPanel().add(panelCenter, BorderLayout.CENTER);
		getCustomPanel().add(panelEast, BorderLayout.EAST);
		getCustomPanel().add(panelSouth, BorderLayout.SOUTH);

		pack();
		// Runs after the initial selection, so Edit and Remove start enabled only if a definition
		// was preselected.
		setButtonState();
	}

	/**
	 * returns the list of defined JDBC driver definitions.
	 * 
	 * @return the list of defined JDBC driver definitions
	 */
	public JDBCDriverDefinition[] getJDBCDriverDefinitions() {
		// On Cancel the array loaded at construction is returned; otherwise a new array is built
		// in list order.
		if (wasClosedWith() == BUT_CANCEL)
			return driverDefs;

		JDBCDriverDefinition[] newDriverDefs = new JDBCDriverDefinition[listModel.size()];
		for (int i = 0; i < listModel.size(); i++)
			newDriverDefs[i] = (JDBCDriverDefinition) listModel.elementAt(i);
		return newDriverDefs;
	}

	/**
	 * will be called if the selection in the list with the driver definition names has changed.
	 */
	private void driverDefinitionNameSelectionChanged() {
		JDBCDriverDefinition newSelDef = (JDBCDriverDefinition) driverNames.getSelectedValue();

		if (prevSelDef != null) {
			// This also stops the chain when the next branch restores the old selection. Example:
			// with A's fields invalid, clicking B fails the check and reselects A, and that second
			// event finds A == prevSelDef and returns.
			if (newSelDef == prevSelDef)
				return;

			if (!checkFieldValues()) // if field values not valid ignore the
										// selection
			{
				driverNames.setSelectedValue(prevSelDef, true);
				return;
			}

			prevSelDef.driverClass = tfDriverClass.getText();
			prevSelDef.sampleURL = tfSampleURL.getText();
		}
		prevSelDef = newSelDef;

		// Null when the selection is cleared, so both fields are emptied.
		if (prevSelDef == null) {
			tfDriverClass.setText("");
			tfSampleURL.setText("");
		} else {
			tfDriverClass.setText(prevSelDef.driverClass);
			tfSampleURL.setText(prevSelDef.sampleURL);
		}
	}

	/**
	 * adds a further JDBC driver definition.
	 */
	private void addDriverDefinition() {
		// Validates first, because the selection change made after adding would otherwise be
		// refused.
		if (!checkFieldValues())
			return;

		JInputDialog inputDialog = new JInputDialog(this, "Add JDBC Driver Definition",
				"Please enter a name for the new JDBC driver definition", "Name", JInputDialog.STRING, 3, 25);
		inputDialog.setVisible(true);

		if (inputDialog.getButtonAction() == JInputDialog.BUT_OK) {
			String value = inputDialog.getInput();

			// check value
			for (int i = 0; i < value.length(); i++) {
				char c = value.charAt(i);
				// Any character but a letter, digit, hyphen or underscore reopens the dialog.
				if (!Character.isLetter(c) && !Character.isDigit(c) && c != '-' && c != '_') {
					JOptionPane.showMessageDialog(this,
							"The name must not contain any character else then letters, digits, underscores (_) and hyphens (-)",
							"Wrong Value", JOptionPane.ERROR_MESSAGE);
					// An invalid name reopens the prompt through a new call; cancelling ends the
					// chain without adding anything.
					addDriverDefinition();
					return;
				}
			}

			// check duplicates
			for (Enumeration enumeration = listModel.elements(); enumeration.hasMoreElements();) {
				JDBCDriverDefinition driverDef = (JDBCDriverDefinition) enumeration.nextElement();
				if (driverDef.name.equals(value)) {
					JOptionPane.showMessageDialog(this, "The entered name exists already in the list",
							"Duplicate Value", JOptionPane.ERROR_MESSAGE);
					addDriverDefinition();
					return;
				}
			}

			// The new definition starts with empty fields, so checkFieldValues makes the user fill
			// both before leaving it or pressing OK.
			JDBCDriverDefinition newDriverDef = new JDBCDriverDefinition(value, "", "");
			listModel.addElement(newDriverDef);
			// Selecting it fires the handler, which saves the previous definition and loads the
			// empty fields.
			driverNames.setSelectedValue(newDriverDef, true);
			tfDriverClass.requestFocus();
			setButtonState();
		}
	}

	/**
	 * edits the name of the currently selected driver definition.
	 */
	private void editSelectedDriverDefinitionName() {
		JDBCDriverDefinition currDef = (JDBCDriverDefinition) driverNames.getSelectedValue();

		JInputDialog inputDialog = new JInputDialog(this, "Edit JDBC Driver Definition",
				"Please enter the new name for the JDBC driver definition", "Name", JInputDialog.STRING, 3, 25);
		// The prompt is filled in with the current name.
		inputDialog.setDefaultValue(currDef.toString());
		inputDialog.setVisible(true);

		if (inputDialog.getButtonAction() == JInputDialog.BUT_OK) {
			String value = inputDialog.getInput();

			// check value
			for (int i = 0; i < value.length(); i++) {
				char c = value.charAt(i);
				if (!Character.isLetter(c) && !Character.isDigit(c) && c != '-' && c != '_') {
					JOptionPane.showMessageDialog(this,
							"The name must not contain any character else then letters, digits, underscores (_) and hyphens (-)",
							"Wrong Value", JOptionPane.ERROR_MESSAGE);
					editSelectedDriverDefinitionName();
					return;
				}
			}

			// check duplicates
			for (Enumeration enumeration = listModel.elements(); enumeration.hasMoreElements();) {
				JDBCDriverDefinition driverDef = (JDBCDriverDefinition) enumeration.nextElement();
				// The current definition is skipped, so keeping its own name is not treated as a
				// duplicate.
				if (driverDef != currDef && driverDef.name.equals(value)) {
					JOptionPane.showMessageDialog(this, "The entered name exists already in the list",
							"Duplicate Value", JOptionPane.ERROR_MESSAGE);
					editSelectedDriverDefinitionName();
					return;
				}
			}

			// The rename changes the object in place, and updateUI makes the list show the new
			// toString.
			currDef.name = value;
			driverNames.updateUI();
		}
	}

	/**
	 * removes the currently selected JDBC driver definition from the list.
	 */
	private void removeSelectedDriverDefinition() {
		// -1 when nothing is selected, in which case nothing is removed.
		int selIndex = driverNames.getSelectedIndex();
		if (selIndex >= 0) {
			listModel.remove(driverNames.getSelectedIndex());
			driverNames.updateUI();
		}

		// select the next element in the list
		if (listModel.size() > 0)
			driverNames.setSelectedIndex(selIndex < listModel.size() ? selIndex : selIndex - 1);
		setButtonState();
	}

	/**
	 * enables the edit and remove buttons only if a definition is selected.
	 */
	private void setButtonState() {
		int selIndex = driverNames.getSelectedIndex();
		butEdit.setEnabled(selIndex >= 0);
		butRemove.setEnabled(selIndex >= 0);
	}

	/**
	 * resolve the currently changed definition as prev. selected definition.
	 * 
	 * @return <code>false</code> if the user should correct the field values or <code>true</code> if everything is ok
	 */
	public boolean resolveCurrentDefinition() {
		// Uses the selected value, which equals prevSelDef once selection handling has finished.
		JDBCDriverDefinition currDriverDef = (JDBCDriverDefinition) driverNames.getSelectedValue();
		if (currDriverDef != null) {
			if (!checkFieldValues())
				return false;
			currDriverDef.driverClass = tfDriverClass.getText();
			currDriverDef.sampleURL = tfSampleURL.getText();
		}
		return true;
	}

	/**
	 * validates the current definition before the OK action
	 */
	protected void butOkActionPerformed(ActionEvent e) {
		// While the fields are invalid, OK does nothing and the dialog stays open.
		if (!resolveCurrentDefinition())
			return;
		super.butOkActionPerformed(e);
	}

	/**
	 * checks if the driver class and sample URL are defined.
	 * 
	 * @return <code>true</code> if defined otherwise <code>false</code>
	 */
	public boolean checkFieldValues() {
		// With nothing selected there is nothing to check.
		if (driverNames.getSelectedValue() == null)
			return true;

		// Only empty text is refused; the class is not loaded and the URL is not parsed.
		if (tfDriverClass.getText().equals("")) {
			JOptionPane.showMessageDialog(this, "The driver class is not defined", "Missing value",
					JOptionPane.ERROR_MESSAGE);
			tfDriverClass.requestFocus();
			return false;
		}
		if (tfSampleURL.getText().equals("")) {
			JOptionPane
					.showMessageDialog(this, "The sample URL is not defined", "Missing value", JOptionPane.ERROR_MESSAGE);
			tfSampleURL.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * test method.
	 */
	public static void main(String[] args) {
		JDBCDriverDefinition[] driverDefs = new JDBCDriverDefinition[2];
		driverDefs[0] = new JDBCDriverDefinition("MySQL", "com.mysql.jdbc.Driver", "jdbc:jdbc:mysql://[host]:3306/[db name]");
		driverDefs[1] = new JDBCDriverDefinition("ODBC", "com.sun.jdbc.odbc.Driver", "jdbc:odbc:<DSN>");
		JDBCDriverDefinitionDialog dlg = new JDBCDriverDefinitionDialog(null);
		dlg.centerDialog();
		dlg.setVisible(true);
		// Cancel gives back the definitions loaded at construction.
		driverDefs = dlg.getJDBCDriverDefinitions();
		for (int i = 0; driverDefs != null && i < driverDefs.length; i++)
			System.out.println(driverDefs[i].name + ": driver class = " + driverDefs[i].driverClass + ", sample URL = "
					+ driverDefs[i].sampleURL);
	}
}
