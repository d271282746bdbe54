/*
 * Registers, through ExceptionHandler, a StartingPoint whose go throws, and checks both reactions.
 * An "Unexpected Error" window shows the exception message, and a SEVERE record carrying the
 * throwable reaches the ExceptionGroup logger. tearDown puts back the System.out and System.err
 * saved when the test instance was made and disposes all windows.
 */
package com.velbelix.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Test;

import com.velbelix.Gui;

public class ExceptionHandlerTest {

	private final PrintStream out = System.out, err = System.err;

	@After
	public void tearDown() {
		System.setOut(out);
		System.setErr(err);
		Gui.disposeAll();
	}

	@Test
	public void uncaughtExceptionOfAStartingPointIsLoggedAndShown() throws Exception {
		// A copy-on-write list lets publish add records from another thread while the test
		// iterates.
		final List<LogRecord> records = new CopyOnWriteArrayList<LogRecord>();
		Logger.getLogger(ExceptionGroup.class.getName()).addHandler(new Handler() {
			public void publish(LogRecord r) {
				records.add(r);
			}

			public void flush() {
			}

			public void close() {
			}
		});
		new ExceptionHandler(true).register(new ExceptionHandler.StartingPoint() {
			public void go() {
				throw new IllegalStateException("boom in go");
			}
		});
		JTextArea message = Gui.find(Gui.window("Unexpected Error"), JTextArea.class);
		assertEquals("boom in go", message.getText());
		LogRecord severe = null;
		for (LogRecord r : records)
			if (r.getLevel() == Level.SEVERE && r.getThrown() != null)
				severe = r;
		// The message prefix shows that go ran on a thread named "Init thread"; the last matching
		// SEVERE record is the one checked.
		assertTrue(severe.getMessage().startsWith("Uncaught exception in thread Init thread"));
		assertEquals("boom in go", severe.getThrown().getMessage());
		// Closes the modal error window so that no dialog remains open for later tests.
		Gui.click("Unexpected Error", "OK");
	}
}
