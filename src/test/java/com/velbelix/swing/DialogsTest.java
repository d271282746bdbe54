/*
 * Tests the option dialogs, the OK/Cancel dialog, the ignorable confirm dialog, the wait dialog
 * and the message pane through their public calls. Blocking calls run through async while the test
 * finds each window by title and clicks its buttons by text. The test then reads the call's result
 * with get(), checking what each dialog reports for OK, Cancel, No or Yes.
 */
package com.velbelix.swing;

import static com.velbelix.Gui.async;
import static com.velbelix.Gui.button;
import static com.velbelix.Gui.click;
import static com.velbelix.Gui.edt;
import static com.velbelix.Gui.find;
import static com.velbelix.Gui.gone;
import static com.velbelix.Gui.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.util.concurrent.Callable;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.After;
import org.junit.Test;

import com.velbelix.Gui;

public class DialogsTest {

	@After
	public void tearDown() {
		Gui.disposeAll();
	}

	@Test
	public void objectChooserReturnsTheChosenRowOrNullOnCancel() throws Exception {
		Callable<Object> choose = new Callable<Object>() {
			public Object call() {
				// The callable is reused, so each async run opens a fresh chooser; index 2 of a,
				// b, c must come back as c, and Cancel as null.
				return JOptionDialog.showObjectChooser("Pick", "which?", new Object[] { "a", "b", "c" }, 200, 200);
			}
		};
		Gui.Async<Object> chosen = async(choose);
		final JList list = find(window("Pick"), JList.class);
		edt(new Runnable() {
			public void run() {
				list.setSelectedIndex(2);
			}
		});
		click("Pick", "OK");
		assertEquals("c", chosen.get());

		chosen = async(choose);
		window("Pick");
		click("Pick", "Cancel");
		assertNull(chosen.get());
	}

	@Test
	public void exceptionDialogShowsTheMessageAndMoreShowsTheTraceAndTerminate() throws Exception {
		// The terminate setting is static, so it is switched off again at the end to keep it from
		// reaching other tests.
		JOptionDialog.setShowTerminateButton(true);
		Gui.Async<Object> shown = async(new Callable<Object>() {
			public Object call() {
				JOptionDialog.showException("Failure", "Could not save", new IllegalStateException("disk full"));
				return null;
			}
		});
		JTextArea message = find(window("Failure"), JTextArea.class);
		// The shown message joins the caller's text and the exception message with a blank line
		// between them.
		assertEquals("Could not save\n\ndisk full", message.getText());
		click("Failure", "More");
		// After More, a Terminate button must exist, and the trace may sit in any of the text
		// areas, so all of them are searched for the exception class name.
		button(window("Failure"), "Terminate");
		StringBuilder texts = new StringBuilder();
		for (JTextArea ta : Gui.all(window("Failure"), JTextArea.class))
			texts.append(ta.getText());
		assertTrue(texts.toString().contains("IllegalStateException"));
		click("Failure", "OK");
		shown.get();
		JOptionDialog.setShowTerminateButton(false);
	}

	@Test
	public void messageBoxAndOkCancelDialogReportHowTheyWereClosed() throws Exception {
		Gui.Async<Object> shown = async(new Callable<Object>() {
			public Object call() {
				JOptionDialog.showMessage("Note", "saved");
				return null;
			}
		});
		click("Note", "OK");
		shown.get();

		final JOkCancelDialog dlg = new JOkCancelDialog("Edit");
		Callable<Integer> show = new Callable<Integer>() {
			public Integer call() {
				dlg.pack();
				dlg.setVisible(true);
				// The same dialog is shown twice; wasClosedWith reports the button of the latest
				// close, BUT_OK then BUT_CANCEL.
				return dlg.wasClosedWith();
			}
		};
		Gui.Async<Integer> result = async(show);
		click("Edit", "OK");
		assertEquals(JOkCancelDialog.BUT_OK, (int) result.get());
		result = async(show);
		click("Edit", "Cancel");
		assertEquals(JOkCancelDialog.BUT_CANCEL, (int) result.get());
	}

	@Test
	public void ignorableDialogReturnsTheLastAnswerWithoutShowingOnceTicked() throws Exception {
		final JIgnorableConfirmDialog dlg = new JIgnorableConfirmDialog("Ask");
		Callable<Boolean> ask = new Callable<Boolean>() {
			public Boolean call() {
				return dlg.confirmQuestion("Save?");
			}
		};
		Gui.Async<Boolean> answer = async(ask);
		click("Ask", "No");
		assertFalse(answer.get());

		answer = async(ask);
		// Ticking the box before Yes stores Yes for later calls and turns asking off.
		click("Ask", "Don't show again");
		click("Ask", "Yes");
		assertTrue(answer.get());
		assertFalse(dlg.isAskAgain());
		// no dialog now: the call returns the stored answer at once
		assertTrue(async(ask).get());
	}

	@Test
	public void waitDialogShowsWhileTheCallerWorksOn() throws Exception {
		JFrame owner = new JFrame();
		long start = System.currentTimeMillis();
		JWaitDialog.showWaitDialog(owner, JWaitDialog.ICON_BEAM, "Busy", "working");
		// showWaitDialog must return at once rather than block while its dialog is up; two seconds
		// leaves room for a slow start.
		assertTrue(System.currentTimeMillis() - start < 2000);
		window("Busy");
		// The owner's glass pane is visible while the wait dialog shows and hidden again by
		// disposeWaitDialog.
		assertTrue(owner.getGlassPane().isVisible());
		JWaitDialog.disposeWaitDialog(owner);
		gone("Busy");
		assertFalse(owner.getGlassPane().isVisible());
	}

	@Test
	public void messagePaneColoursEachLineByType() throws Exception {
		JMsgPane pane = new JMsgPane(true);
		pane.printInfo("info");
		pane.printOK("fine");
		pane.printError("broken");
		// Each word is found in the document text and the foreground of its character element
		// checked: info black, OK green (0,153,0), error red.
		StyledDocument doc = (StyledDocument) find(pane, JTextPane.class).getDocument();
		String text = doc.getText(0, doc.getLength());
		assertEquals(Color.black, StyleConstants.getForeground(doc.getCharacterElement(text.indexOf("info")).getAttributes()));
		assertEquals(new Color(0, 153, 0), StyleConstants.getForeground(doc.getCharacterElement(text.indexOf("fine")).getAttributes()));
		assertEquals(Color.red, StyleConstants.getForeground(doc.getCharacterElement(text.indexOf("broken")).getAttributes()));
	}
}
