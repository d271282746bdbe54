/*
 * Shows a one-line text field with an edit icon beside it; clicking the icon opens an OK/Cancel
 * dialog with a wrapping text area for multi-line editing. The full value is kept in the text
 * field, while the JTextField shows either that value or, for multi-line text, its first line
 * followed by "...". getText reads from the field only while it is editable, and otherwise returns
 * the stored text. Pressing OK in the dialog writes the area back through setText, which decides
 * again how the value is displayed.
 */
package com.velbelix.swing.editors.beaneditor;

import com.velbelix.swing.JBlowUpTextField;
import com.velbelix.swing.JOkCancelDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * This property field shows a text field together with an edit button which
 * opens an editor dialog that allows multi line edits.<br>
 */
public class JPropertyField extends JComponent
{
	private static Logger log = Logger
			.getLogger(JPropertyField.class.getName());
	protected static ImageIcon iconEdit = new ImageIcon(
			JBlowUpTextField.class.getResource("edit.gif"));
	
	/**
	 * Full text from the last setText call, never null; it is the real value whenever tfData is
	 * read-only and shows only a shortened first line.
	 */
	protected String text;
	protected JTextField tfData = new JTextField(10);
	protected JLabel lbEditor = new JLabel(iconEdit);
	/**
	 * Requested editability of the whole component; tfData can still be read-only while the text
	 * has several lines.
	 */
	protected boolean isEditable = true;
	protected JTextEditDialog editDialog;
	
	public JPropertyField(String text, String editDialogTitle,
			Dimension editDialogSize)
	{
		setLayout(new BorderLayout(0, 0));
		editDialog = new JTextEditDialog(editDialogTitle);
		
		lbEditor.setToolTipText("displays the data in a dialog");
		lbEditor.setBorder(null);
		lbEditor.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				showEditDialog();
			}
		});
		tfData.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
		tfData.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				// Single-line text is edited in place, so a click opens the dialog only when the
				// text holds a newline.
				if (getText().indexOf('\n') >= 0)
				{
					showEditDialog();
				}
			}
		});
		
		setText(text);
		
		add(tfData, BorderLayout.CENTER);
		add(lbEditor, BorderLayout.EAST);
		
		editDialog.setSize(editDialogSize);
		editDialog.centerDialog();
	}
	
	public JTextField getTextField()
	{
		return tfData;
	}
	
	public void setEditDialogTitle(String title)
	{
		editDialog.setTitle(title);
	}
	
	public void setTextFieldBorder(Border border)
	{
		tfData.setBorder(border);
	}
	
	/*************************************************************************
	 * The text is not always stored in the text field, hence the following
	 * methods return the stored text when the text field is not editable.
	 *************************************************************************/
	
	public String getText()
	{
		// Example: after setText("a\nb") the field shows "a..." and is read-only, so "a\nb" is
		// returned, not the shortened display.
		return tfData.isEditable() ? tfData.getText() : text;
	}
	
	public void setText(String text)
	{
		// Null becomes "", so the indexOf calls here and in setEditable always have a string to
		// work on.
		this.text = text == null ? "" : text;
		// multi line strings are not displayed as they are.
		// the first line is displayed together with '...' which are added to
		// the end.
		int newLine = this.text.indexOf('\n');
		if (newLine == -1)
		{
			tfData.setText(text);
			tfData.setEditable(isEditable);
		}
		else
		{
			// Example: "abc\ndef" is shown as "abc..."; the field is locked so the shortened
			// display cannot be typed over and replace the lost lines.
			tfData.setText(text.substring(0, newLine) + "...");
			tfData.setEditable(false);
		}
	}
	
	@Override
	public String toString()
	{
		return tfData.isEditable() ? tfData.getText() : text;
	}
	
	public boolean isEditable()
	{
		return isEditable;
	}
	
	public void setEditable(boolean b)
	{
		this.isEditable = b;
		if (b)
		{
			// Even when editable, the field stays read-only while the stored text has a newline,
			// leaving the dialog as the only way to edit it.
			tfData.setEditable(text.indexOf('\n') == -1);
		}
		else
		{
			tfData.setEditable(false);
		}
	}
	
	public void showEditDialog()
	{
		// When not editable, the Cancel button is hidden and the area is read-only, so the dialog
		// only shows the text and is closed with OK.
		editDialog.getButton(JTextEditDialog.BUT_CANCEL).setVisible(isEditable);
		editDialog.taMultiLine.setEditable(isEditable);
		editDialog.setVisible(true);
	}
	
	@Override
	public void setBackground(Color bg)
	{
		tfData.setBackground(bg);
		lbEditor.setBackground(bg);
	}
	
	@Override
	public void setForeground(Color color)
	{
		tfData.setForeground(color);
	}
	
	@Override
	public void requestFocus()
	{
		// Multi-line text leaves tfData read-only, so focus goes to the edit icon instead; a
		// non-editable component takes no focus.
		if (isEditable)
		{
			if (tfData.isEditable())
			{
				tfData.requestFocus();
			}
			else
			{
				lbEditor.requestFocus();
			}
		}
	}
	
	class JTextEditDialog extends JOkCancelDialog
	{
		JTextArea taMultiLine = new JTextArea();
		
		JTextEditDialog(String title)
		{
			super(title);
			
			taMultiLine.setWrapStyleWord(true);
			taMultiLine.setLineWrap(true);
			taMultiLine.setFont((new JTextField()).getFont());
			getCustomPanel().setLayout(new BorderLayout());
			getCustomPanel().add(new JScrollPane(taMultiLine));
		}
		
		@Override
		public void setVisible(boolean b)
		{
			if (b)
			{
				// The area is reloaded on every opening, so edits dropped with Cancel do not
				// reappear.
				taMultiLine.setText(JPropertyField.this.getText());
				taMultiLine.setEditable(JPropertyField.this.isEditable);
				taMultiLine.requestFocus();
			}
			super.setVisible(b);
		}
		
		@Override
		protected void butOkActionPerformed(ActionEvent e)
		{
			// Going through setText updates both the stored text and the field's shortened or
			// editable display.
			JPropertyField.this.setText(taMultiLine.getText());
			dialogWasColosedWith = BUT_OK;
			dispose();
		}
		
		@Override
		protected void butCancelActionPerformed(ActionEvent e)
		{
			dialogWasColosedWith = BUT_CANCEL;
			dispose();
		}
	}
}
