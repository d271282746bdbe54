/*
 * Find dialog with an editable combo box of earlier search texts and two option check boxes.
 * Opening it through setVisible(true) takes a snapshot of the history and the option states. Find
 * then moves the chosen text to the top of the history and closes the dialog, while Cancel
 * restores the snapshot and closes it. After the dialog closes, callers read getLastButtonAction,
 * getSearchText and the two option getters.
 */
package com.velbelix.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class JFindReplaceDialog extends JBaseDialog {
	
	
	/**
	 * Codes returned by getLastButtonAction; lastButtonAction stays 0 until Find or Cancel is
	 * pressed.
	 */
	public static final int BUT_FIND = 10;
	public static final int BUT_CANCEL = 20;
	
	
	private JComboBox cbSearchText = new JComboBox();
	private JCheckBox chbMatchCase = new JCheckBox("Match Case", false);
	private JCheckBox chbFromStart = new JCheckBox("Search from start", true);
	private JButton butFind = new JButton("Find");
	private JButton butCancel = new JButton("Cancel");
	
	private int lastButtonAction;
	private String searchText;
	/**
	 * Snapshot taken when the dialog is shown; find uses it to rebuild the history and cancel uses
	 * it to restore it.
	 */
	private Object[] searchTexts;
	/**
	 * Check box states at show time, which cancel restores.
	 */
	private boolean bMatchCase;
	private boolean bFromStart;
	
	
	
	public JFindReplaceDialog() {
		super("Find Text", true);
		
		FlowLayout flText = new FlowLayout(FlowLayout.LEFT);
		JLabel lbText = new JLabel("Text to find:");
		cbSearchText.setPreferredSize(new Dimension(240, 21));
		cbSearchText.setEditable(true);
		JPanel panelText = new JPanel(flText);
		panelText.setBorder(BorderFactory.createEmptyBorder(8, 8, 12, 0));
		panelText.add(lbText);
		panelText.add(cbSearchText);
		
		chbMatchCase.setMnemonic('C');
		chbFromStart.setPreferredSize(new Dimension(200, 21));
		chbFromStart.setMnemonic('S');
		chbFromStart.setPreferredSize(new Dimension(200, 21));
		
		FlowLayout flOptions = new FlowLayout(FlowLayout.LEFT, 20, 0);
		JPanel panelOptions = new JPanel( flOptions );
		panelOptions.setBorder(BorderFactory.createTitledBorder(" Options " ));
		panelOptions.add(chbMatchCase);
		panelOptions.add(chbFromStart);
		
		
		JPanel panelEntries = new JPanel(new BorderLayout());
		panelEntries.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panelEntries.add(panelText, BorderLayout.NORTH);
		panelEntries.add(panelOptions, BorderLayout.CENTER);
		
		
		
		
		butFind.setMnemonic('F');
		butFind.setPreferredSize(new Dimension(80, 27));
		butFind.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				find();
			}
		});
		butCancel.setMnemonic('C');
		butCancel.setPreferredSize(new Dimension(80, 27));
		butCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		JPanel panelButtons = new JPanel(new BorderLayout());
		panelButtons.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		panelButtons.add(butFind, BorderLayout.NORTH);
		panelButtons.add(butCancel, BorderLayout.SOUTH);
		
		
		
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(panelEntries, BorderLayout.CENTER);
		getContentPane().add(panelButtons, BorderLayout.EAST);
		setResizable(false);
		setSize(440, 170);
		getRootPane().setDefaultButton(butFind);
	}
	
	
	
	/**
	 * Only showing the dialog takes the snapshot. The snapshot is taken before the empty
	 * placeholder is added, so that blank entry never becomes part of the history.
	 */
	public void setVisible(boolean b) {
		if (b) {
			searchTexts = new Object[cbSearchText.getItemCount()];
			for (int i = 0; i < cbSearchText.getItemCount(); i++)
				searchTexts[i] = cbSearchText.getItemAt(i);
			// An empty history gets a blank entry so that index 0 can be selected.
			if (cbSearchText.getItemCount() == 0)
				cbSearchText.addItem("");
			cbSearchText.setSelectedIndex(0);
			bMatchCase = chbMatchCase.isSelected();
			bFromStart = chbFromStart.isSelected();
			centerDialog();
			cbSearchText.requestFocus();
		}
		super.setVisible(b);
	}
	
	
	
	private void find() {
		lastButtonAction = BUT_FIND;
		searchText = (String)cbSearchText.getSelectedItem();
		// A blank or null entry shows an error and leaves the dialog open for another try.
		if (searchText == null || searchText.equals("")) {
			JOptionPane.showMessageDialog(this, "Cannot search for a blank string", "Search Error", JOptionPane.ERROR_MESSAGE);
			cbSearchText.requestFocus();
			return;
		}
		
		// Rebuilds the history from the snapshot without any copy of the new text, then puts the
		// new text first: history a, b, c with a search for b gives b, a, c.
		cbSearchText.removeAllItems();
		for (int i = 0; i < searchTexts.length; i++) {
			if (!searchTexts[i].equals(searchText))
				cbSearchText.addItem(searchTexts[i]);
		}
		
		cbSearchText.insertItemAt(searchText, 0);
		cbSearchText.setSelectedIndex(0);
		dispose();
	}
	
	
	
	/**
	 * Undoes changes made while the dialog was open: the snapshot replaces the combo items, which
	 * also drops any blank placeholder, and both check boxes get back their show-time states.
	 */
	private void cancel() {
		lastButtonAction = BUT_CANCEL;
		cbSearchText.removeAllItems();
		for (int i = 0; i < searchTexts.length; i++) {
			cbSearchText.addItem(searchTexts[i]);
		}
		chbMatchCase.setSelected(bMatchCase);
		chbFromStart.setSelected(bFromStart);
		dispose();
	}
	
	
	
	public int getLastButtonAction() {
		return lastButtonAction;
	}
	
	/**
	 * Holds the text of the last Find press, and is set even when that text was blank.
	 */
	public String getSearchText() {
		return searchText;
	}
	
	/**
	 * Both option getters read the check boxes directly; after Cancel they report the restored
	 * states.
	 */
	public boolean isSelectedSearchFromStart() {
		return chbFromStart.isSelected();
	}
	
	public boolean isSelectedMatchCase() {
		return chbMatchCase.isSelected();
	}	
}
