/*
 * Puts a Notepad editor into the custom panel of an OK/Cancel dialog titled "Text Editor", calls
 * the notepad's setWindowTitle after adding it, and sizes the window to 800 by 800 pixels;
 * getNotepad gives callers the editor. The main method shows the dialog with the system look and
 * feel and prints any startup exception.
 */
package com.velbelix.swing.editors.texteditor;

import com.velbelix.swing.JOkCancelDialog;

import javax.swing.UIManager;

public class JNotepadDialog extends JOkCancelDialog
{
	private Notepad notepad;
	public JNotepadDialog()
	{
		super("Text Editor");
		//----------------------------------------------------------------------
		// Notepad System ins Custom-Panel des JBaseDailog einhängen
		//----------------------------------------------------------------------
		notepad = new Notepad();
		getCustomPanel().add(notepad);
		notepad.setWindowTitle();
		setSize(800,800);
	}
	public Notepad getNotepad() {return notepad;}
	
	
	
	public static void main(String[] args)
	{
		
		try
		{
			//----------------------------------------------------------------------
			// Das Look and Feel vom Betriebsystem nehmen und keines von Java.
			//----------------------------------------------------------------------
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			JNotepadDialog notepadDialog = new JNotepadDialog();
			notepadDialog.centerDialog();
			notepadDialog.setVisible(true);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

}
