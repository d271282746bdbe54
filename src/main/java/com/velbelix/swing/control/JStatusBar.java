package com.velbelix.swing.control;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Status line with a left navigation label, a centred action label and a right-aligned alert
 * label. Each setter clears whichever label was not set by the most recent call.
 */
public class JStatusBar extends JPanel {
	public static final int WARNING = 50;
	public static final int ERROR = 60;
	
	
	/**
	 * Every instance is registered here and is removed in finalize; the set holds its status bars
	 * weakly, so a discarded one can still be collected.
	 */
	private static Set statusBarInstances = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap()));
	private JLabel lbActionInfo = new JLabel();;  
	private JLabel lbAlert = new JLabel();
	private JLabel lbNavigationInfo = new JLabel();
	private boolean	bAutoChangeFocusedRowSet = true;

	//	Used to avoid overwriting last set text.
	private boolean bLastSetIsAction = false;
	/**
	 * Together with bLastSetIsAction, this records which kind of text the latest setter wrote.
	 */
	private boolean bLastSetIsAlert = false;


	public JStatusBar() {
		setPreferredSize(new Dimension(300, 20));
		lbActionInfo.setHorizontalAlignment(JLabel.CENTER);
		lbAlert.setHorizontalAlignment(JLabel.RIGHT);
		setLayout(new BorderLayout());
		add(lbActionInfo, BorderLayout.CENTER);
		add(lbAlert, BorderLayout.EAST);
		add(lbNavigationInfo, BorderLayout.WEST);
		statusBarInstances.add(this);
	}

	protected void finalize() throws Throwable {
		statusBarInstances.remove(this);
		super.finalize();
	}

	
	/**
	 * Clears the status bar.
	 */
	public void clear() {
		lbActionInfo.setText("");
		lbAlert.setText("");
		lbNavigationInfo.setText("");
		bLastSetIsAlert = false;
		bLastSetIsAction = false;
	}

	/**
	 * Sets if the navigation info will be updated when the focused row set of the text component
	 * changes.
	 * Default: true.
	 * 
	 * @param autoChange true - auto set on change; false - the navigation info can be set by
	 * calls of setNavigationInfo(int currRow, int totalRows) directly.
	 */
	public void setAutoChangeFocusedRowSet(boolean autoChange) {
		bAutoChangeFocusedRowSet = autoChange;
	}
	

	public boolean isAutoChangeFocusedRowSet() {
		return bAutoChangeFocusedRowSet;
	}

	
	/**
	 * Updates the navigation info, i.e. the current row and the total rows. Labels not set by the
	 * last call are cleared.
	 * 
	 * @param currRow The number of the current row. Set it to -1 if set counter is 0 or undefined.
	 * @param totalRows The total number of rows.
	 */
	public void setNavigationInfo(int currRow, int totalRows) {
		if (!bLastSetIsAction) {
			lbActionInfo.setText("");
		}
		if (!bLastSetIsAlert) {
			lbAlert.setText("");
		}

		String totalRowsStr;

		// The count is valid only when it is positive and at least currRow + 1. For example, row 4
		// of 5 is accepted, row 5 of 5 shows "???", and a total of 0 always shows "???".
		if (totalRows > 0 && totalRows >= (currRow + 1)) {
			totalRowsStr = Integer.toString(totalRows);
		} else {
			totalRowsStr = "???";
		}
		lbNavigationInfo.setText((currRow + 1) + "/" + totalRowsStr);

		// Both flags are reset, so the next setter of either kind clears the other label.
		bLastSetIsAlert = false;
		bLastSetIsAction = false;
	}


	/**
	 * Sets the text on the central label.
	 * 
	 * @param info The text to show
	 */
	public void setActionInfo(String info) {
		// An alert that was set just before is kept, so an action message does not wipe out a
		// fresh warning.
		if (!bLastSetIsAlert) {
			lbAlert.setText("");
		}

		lbActionInfo.setText(info);
		bLastSetIsAction = true;
		bLastSetIsAlert = false;
	}
	

	/**
	 * Sets the warning/error text for the status bar
	 * 
	 * @param alert The warning/error text
	 * @param alertType Indicates if it is warning (just JStatusBar.WARNING) or
	 * an error message (JStatusBar.ERROR)
	 */
	public void setAlert(String alert, int alertType) {
		if (!bLastSetIsAction) {
			lbActionInfo.setText("");
		}
		
		// Only ERROR shows red. Every other alertType, WARNING included, uses orange (255, 70, 0).
		if (alertType == ERROR) {
			lbAlert.setForeground(Color.red);
		}
		else {
			lbAlert.setForeground(new Color(255, 70, 0));
		}
 


		lbAlert.setText(alert);
		bLastSetIsAlert = true;
		bLastSetIsAction = false;
	}

}
