/*
 * Drives a non-modal JNotepadDialog through one whole session: open a file through the chooser,
 * type, undo and redo, find twice, save, save as, and start a new document. Toolbar buttons are
 * pressed asynchronously, and each step is confirmed by polling the title, text, selection or file
 * contents with Gui.await. Each step relies on the state left by the one before, so the order must
 * be kept.
 */
package com.velbelix.swing.editors.texteditor;

import static com.velbelix.Gui.click;
import static com.velbelix.Gui.edt;
import static com.velbelix.Gui.find;
import static com.velbelix.Gui.window;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.velbelix.Gui;
import com.velbelix.swing.JCustomFileChooser;

public class NotepadTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() {
		Gui.disposeAll();
	}

	private JNotepadDialog dlg;
	private List<JButton> buttons;
	private JTextArea area;

	/** Presses the toolbar button of the given action name without waiting for it. */
	private void press(String action) {
		// Posting doClick lets the test thread go on to answer a file chooser or find dialog that
		// the action may open.
		for (final JButton b : buttons)
			if (b.getAction() != null && action.equals(b.getAction().getValue(Action.NAME)))
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						b.doClick();
					}
				});
	}

	/** Answers the file chooser that the action opened with the given file. */
	private void choose(final File file) {
		// The chooser window is titled "Open" for an existing file and "Save" otherwise. copy.txt
		// does not exist yet when Save As runs, so it is found under "Save".
		final JCustomFileChooser chooser = Gui.find(window(file.exists() ? "Open" : "Save"), JCustomFileChooser.class);
		edt(new Runnable() {
			public void run() {
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
		});
	}

	private void awaitTitle(final String title) {
		Gui.await(new Callable<Boolean>() {
			public Boolean call() {
				return title.equals(dlg.getTitle());
			}
		});
	}

	@Test
	public void opensEditsUndoesFindsAndSavesAFile() throws Exception {
		File file = tmp.newFile("notes.txt");
		Files.write(file.toPath(), "alpha beta\ngamma\nBeta again\n".getBytes());
		edt(new Runnable() {
			public void run() {
				// Non-modal so that setVisible returns and the event thread stays free for the
				// test.
				dlg = new JNotepadDialog();
				dlg.setModal(false);
				dlg.setVisible(true);
			}
		});
		window("Untitled");
		buttons = Gui.all(dlg.getNotepad(), JButton.class);
		area = find(dlg, JTextArea.class);

		press("Open File...");
		choose(file);
		awaitTitle("notes.txt");
		assertEquals("alpha beta\ngamma\nBeta again\n", area.getText());

		edt(new Runnable() {
			public void run() {
				area.setCaretPosition(area.getDocument().getLength());
				// Two separate insertions, so that a single undo removes only the "y".
				area.replaceSelection("x");
				area.replaceSelection("y");
			}
		});
		press("Undo");
		Gui.await(new Callable<Boolean>() {
			public Boolean call() {
				return area.getText().endsWith("again\nx");
			}
		});
		press("Redo");
		Gui.await(new Callable<Boolean>() {
			public Boolean call() {
				return area.getText().endsWith("again\nxy");
			}
		});

		press("Find...");
		final JComboBox search = find(window("Find Text"), JComboBox.class);
		edt(new Runnable() {
			public void run() {
				// Sets both the editor text and the selection, so the find dialog reads "beta"
				// whichever it uses.
				search.getEditor().setItem("beta");
				search.setSelectedItem("beta");
			}
		});
		click("Find Text", "Find");
		Gui.await(new Callable<Boolean>() {
			public Boolean call() {
				// "alpha " is six characters long, so the first "beta" starts at 6.
				return area.getSelectionStart() == 6;
			}
		});
		press("Search Again...");
		Gui.await(new Callable<Boolean>() {
			public Boolean call() {
				// "alpha beta\n" (11) plus "gamma\n" (6) puts "Beta" at 17, so the search ignores
				// case.
				return area.getSelectionStart() == 17 && "Beta".equals(area.getSelectedText());
			}
		});

		press("Save...");
		// Save writes to the file that was opened, without a chooser, so the test polls the file
		// contents instead.
		Gui.await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return new String(Files.readAllBytes(file.toPath())).endsWith("again\nxy");
			}
		});
		File copy = new File(tmp.getRoot(), "copy.txt");
		press("Save As");
		choose(copy);
		awaitTitle("copy.txt");
		assertEquals("alpha beta\ngamma\nBeta again\nxy", new String(Files.readAllBytes(copy.toPath())));

		press("New...");
		awaitTitle("Untitled");
		assertEquals("", area.getText());
	}
}
