package com.velbelix.swing.editors.hexeditor;

import com.velbelix.swing.text.JDecTextField;
import com.velbelix.swing.text.JHexTextField;
import com.velbelix.swing.text.JOctTextField;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.charset.Charset;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Editor for a byte array, shown at once in hex, octal, decimal and characters (ISO-8859-1, one
 * char per byte). An edit in one view is parsed back to bytes and shown in the others.
 */
public class JHexEditorPane extends JPanel {

	/**
	 * ISO-8859-1 maps each of the 256 byte values to exactly one char, so text and bytes convert
	 * both ways without loss.
	 */
	private static final Charset CHARSET = Charset.forName("ISO-8859-1");

	private JHexTextField tfHex = new JHexTextField(40);
	private JOctTextField tfOct = new JOctTextField(40);
	private JDecTextField tfDec = new JDecTextField(40);
	private JTextField tfChar = new JTextField(40);
	private JLabel lbSize = new JLabel();
	private PaginatedData data = new PaginatedData(new byte[0]);
	/** set while the views are filled from the data, so their change events are ignored */
	private boolean bUpdating;
	/** null data stays null as long as nothing is entered */
	private boolean bDataWasNull;

	public JHexEditorPane(boolean editable) {
		super(new BorderLayout());
		JPanel views = new JPanel(new GridBagLayout());
		views.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		addView(views, "Hex:", tfHex, 0);
		addView(views, "Oct:", tfOct, 1);
		addView(views, "Dec:", tfDec, 2);
		addView(views, "Char:", tfChar, 3);
		add(views, BorderLayout.NORTH);
		lbSize.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		add(lbSize, BorderLayout.SOUTH);

		// The numeric views take effect on Enter, while the char view follows every change of its
		// text.
		tfHex.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				viewEdited(Tools.hexString2ByteArray(tfHex.getText()), tfHex);
			}
		});
		tfOct.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				viewEdited(Tools.octString2ByteArray(tfOct.getText()), tfOct);
			}
		});
		tfDec.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				viewEdited(Tools.decString2ByteArray(tfDec.getText()), tfDec);
			}
		});
		// a line feed byte stays a line feed in the character view
		tfChar.getDocument().putProperty("filterNewlines", Boolean.FALSE);
		tfChar.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				// A fresh encoder for each edit, so no encoder state carries over from the last
				// one.
				viewEdited(Tools.charString2ByteArray(tfChar.getText(), CHARSET.newEncoder()), tfChar);
			}

			public void removeUpdate(DocumentEvent e) {
				// A removal is handled like an insertion: the whole text is parsed again.
				insertUpdate(e);
			}

			// Attribute changes do not change the text.
			public void changedUpdate(DocumentEvent e) {
			}
		});
		tfHex.setEditable(editable);
		tfOct.setEditable(editable);
		tfDec.setEditable(editable);
		tfChar.setEditable(editable);
		// Starts as null data, so getData returns null until something is entered or set.
		showData(null);
	}

	private static void addView(JPanel views, String label, JTextField field, int row) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = row;
		c.insets = new Insets(3, 0, 3, 5);
		c.anchor = GridBagConstraints.WEST;
		views.add(new JLabel(label), c);
		c.gridx = 1;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		views.add(field, c);
	}

	/** Takes over the bytes of an edited view and shows them in the other views. */
	private void viewEdited(Byte[] bytes, JTextField view) {
		// Skips the document events that showData's own setText fires in the char view; without
		// this check they would loop back into viewEdited.
		if (bUpdating)
			return;
		byte[] values = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++)
			values[i] = bytes[i];
		data = new PaginatedData(values);
		bDataWasNull = false;
		// The edited view is skipped, so its text and caret stay as typed.
		showData(view);
	}

	/** Fills all views but the one being typed in (null for none) from the data. */
	private void showData(JTextField edited) {
		byte[] values = data.getData();
		Byte[] bytes = new Byte[values.length];
		for (int i = 0; i < values.length; i++)
			bytes[i] = values[i];
		// The flag is reset in finally, so an exception cannot leave the views ignoring all later
		// edits.
		bUpdating = true;
		try {
			if (edited != tfHex)
				tfHex.setText(Tools.byteArray2HexString(bytes));
			if (edited != tfOct)
				tfOct.setText(Tools.byteArray2OctString(bytes));
			if (edited != tfDec)
				tfDec.setText(Tools.byteArray2DecString(bytes));
			if (edited != tfChar)
				tfChar.setText(Tools.byteArray2String(bytes, CHARSET.newDecoder()));
		} finally {
			bUpdating = false;
		}
		lbSize.setText("Size: " + Tools.affSize(values.length));
	}

	/**
	 * Shows the given bytes; null is shown as no data.
	 */
	public void setData(byte[] bytes) {
		// null is remembered separately, because the data itself holds an empty array in that
		// case.
		bDataWasNull = bytes == null;
		data = new PaginatedData(bytes == null ? new byte[0] : bytes);
		showData(null);
	}

	/**
	 * The edited bytes; null when null data was set and nothing was entered since.
	 */
	public byte[] getData() {
		return bDataWasNull ? null : data.getData();
	}

	/**
	 * Puts the focus into the hex view.
	 */
	public void initFocus() {
		tfHex.requestFocusInWindow();
	}
}
