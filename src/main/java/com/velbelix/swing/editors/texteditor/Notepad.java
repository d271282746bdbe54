/*
 * Text editor panel that keeps the text in a monospaced text area and tracks one current file,
 * reading and writing it as raw bytes. Toolbar actions call the private methods, which update the
 * text, the undo history and the current file together. The title of the enclosing window follows
 * the current file. Find shows the shared dialog and searches once, and find again reuses that
 * dialog's last settings from the caret.
 */
package com.velbelix.swing.editors.texteditor;

import com.velbelix.swing.JCustomFileChooser;
import com.velbelix.swing.JFindReplaceDialog;
import com.velbelix.swing.JOptionDialog;
import com.velbelix.swing.Util;
import com.velbelix.swing.control.JAcceleratorToolBar;
import com.velbelix.swing.control.action.ActionCopy;
import com.velbelix.swing.control.action.ActionCut;
import com.velbelix.swing.control.action.ActionFind;
import com.velbelix.swing.control.action.ActionNew;
import com.velbelix.swing.control.action.ActionOpenFile;
import com.velbelix.swing.control.action.ActionPaste;
import com.velbelix.swing.control.action.ActionRedo;
import com.velbelix.swing.control.action.ActionSave;
import com.velbelix.swing.control.action.ActionSaveAs;
import com.velbelix.swing.control.action.ActionSearchAgain;
import com.velbelix.swing.control.action.ActionUndo;
import com.velbelix.swing.control.action.JLFAbstractAction;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.undo.UndoManager;

/**
 * Plain text editor: a text area under a toolbar whose actions create, open and save text files,
 * cut, copy and paste, undo and redo, find and find again. The enclosing window's title shows
 * the file's name.
 */
public class Notepad extends JPanel {

	private static Logger log = Logger.getLogger(Notepad.class.getName());

	private static final String UNTITLED = "Untitled";

	private JTextArea textArea = new JTextArea();
	private UndoManager undoManager = new UndoManager();
	private JCustomFileChooser fileChooser = new JCustomFileChooser();
	private JFindReplaceDialog findDialog = new JFindReplaceDialog();
	/**
	 * The file that save writes to. It is null for a new text, which makes save ask for a name.
	 */
	private File file;

	public Notepad() {
		setLayout(new BorderLayout());
		textArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
		// Every document edit is recorded, including setText, so clearing or loading the text must
		// discard these edits or undo would bring back the previous text.
		textArea.getDocument().addUndoableEditListener(undoManager);

		JAcceleratorToolBar toolBar = new JAcceleratorToolBar();
		toolBar.add(action(new ActionNew(), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				newText();
			}
		}));
		toolBar.add(action(new ActionOpenFile(), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				openFile();
			}
		}));
		toolBar.add(action(new ActionSave(), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save();
			}
		}));
		toolBar.add(action(new ActionSaveAs(), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				saveAs();
			}
		}));
		toolBar.addSeparator();
		toolBar.add(action(new ActionCut(), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				textArea.cut();
			}
		}));
		toolBar.add(action(new ActionCopy(), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				textArea.copy();
			}
		}));
		toolBar.add(action(new ActionPaste(), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				textArea.paste();
			}
		}));
		toolBar.addSeparator();
		toolBar.add(action(new ActionUndo(), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Undo and redo are guarded because UndoManager throws when there is nothing left
				// to undo or redo.
				if (undoManager.canUndo())
					undoManager.undo();
			}
		}));
		toolBar.add(action(new ActionRedo(), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (undoManager.canRedo())
					undoManager.redo();
			}
		}));
		toolBar.addSeparator();
		toolBar.add(action(new ActionFind(), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				find();
			}
		}));
		toolBar.add(action(new ActionSearchAgain(), new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				searchAgain();
			}
		}));

		add(toolBar, BorderLayout.NORTH);
		add(new JScrollPane(textArea), BorderLayout.CENTER);
	}

	/**
	 * Attaches the listener and returns the same action, so each toolbar entry is built in one
	 * expression.
	 */
	private static JLFAbstractAction action(JLFAbstractAction action, ActionListener listener) {
		action.addActionListener(listener);
		return action;
	}

	/**
	 * Shows the file's name, or a placeholder for a new text, as the title of the enclosing
	 * window.
	 */
	public void setWindowTitle() {
		String title = file == null ? UNTITLED : file.getName();
		Window window = Util.getWindow(this);
		// Only a Dialog or a Frame gets the title, and for any other result of getWindow nothing
		// changes.
		if (window instanceof Dialog)
			((Dialog) window).setTitle(title);
		else if (window instanceof Frame)
			((Frame) window).setTitle(title);
	}

	private void newText() {
		file = null;
		textArea.setText("");
		undoManager.discardAllEdits();
		setWindowTitle();
	}

	private void openFile() {
		if (fileChooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
			return;
		try {
			File chosen = fileChooser.getSelectedFile();
			// The bytes are decoded with the platform default charset, which is the same charset
			// write uses to encode them.
			textArea.setText(new String(Files.readAllBytes(chosen.toPath())));
			textArea.setCaretPosition(0);
			// The edit recorded by setText is discarded here. The file becomes current only after
			// the read succeeded, so a failed open keeps the previous file.
			undoManager.discardAllEdits();
			file = chosen;
			setWindowTitle();
		} catch (IOException e) {
			log.throwing(Notepad.class.getName(), "openFile", e);
			JOptionDialog.showException("Error opening file", e);
		}
	}

	private void save() {
		if (file == null)
			saveAs();
		else
			write(file);
	}

	private void saveAs() {
		// write runs only after the dialog is approved, and the chosen file becomes current only
		// if it was written, so a failed save keeps the old file and title.
		if (fileChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION && write(fileChooser.getSelectedFile())) {
			file = fileChooser.getSelectedFile();
			setWindowTitle();
		}
	}

	private boolean write(File target) {
		try {
			// Replaces the whole content of the file with the current text.
			Files.write(target.toPath(), textArea.getText().getBytes());
			return true;
		} catch (IOException e) {
			log.throwing(Notepad.class.getName(), "write", e);
			JOptionDialog.showException("Error saving file", e);
			return false;
		}
	}

	private void find() {
		findDialog.setVisible(true);
		// The search runs only when the dialog was closed with its find button, starting at 0 or
		// at the caret as the dialog says.
		if (findDialog.getLastButtonAction() == JFindReplaceDialog.BUT_FIND)
			search(findDialog.isSelectedSearchFromStart() ? 0 : textArea.getCaretPosition());
	}

	private void searchAgain() {
		// Without an earlier search text, find again falls back to the find dialog.
		if (findDialog.getSearchText() == null)
			find();
		else
			search(textArea.getCaretPosition());
	}

	/** Selects the next match of the search text from the given position. */
	private void search(int from) {
		String text = textArea.getText();
		String searchText = findDialog.getSearchText();
		// Without match case, both strings are lower-cased, so indexOf ignores case; for example
		// "Foo" then matches "foo".
		if (!findDialog.isSelectedMatchCase()) {
			text = text.toLowerCase();
			searchText = searchText.toLowerCase();
		}
		// select leaves the caret at the end of the match, so a following search from the caret
		// finds the next match and not the same one.
		int found = text.indexOf(searchText, from);
		if (found == -1) {
			JOptionPane.showMessageDialog(this, "\"" + findDialog.getSearchText() + "\" was not found", "Find Text",
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// The text area gets the focus so the selected match is shown once the dialog is gone.
		textArea.requestFocusInWindow();
		textArea.select(found, found + searchText.length());
	}
}
