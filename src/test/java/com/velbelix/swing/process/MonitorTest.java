/*
 * Tests the log monitor windows in two ways. Monitor.main lets the user pick a log file and shows
 * its lines newest first, coloured by the type word after the time stamp. MonitorFrame holds one
 * Monitor per Executer, follows appended log lines and job state, opens the job's detail dialog
 * from a popup and rearranges the frames from its first menu. Log files are written to a temporary
 * folder, and all windows are disposed after each test.
 */
package com.velbelix.swing.process;

import static com.velbelix.Gui.edt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextPane;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.velbelix.Gui;

public class MonitorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() {
		Gui.disposeAll();
	}

	/**
	 * Builds one typed log line: a fixed time stamp, the type word, then the text.
	 */
	private static String line(String type, String text) {
		return "2026.12.12 10:00:00 " + type + " " + text + "\n";
	}

	private File log(String text) throws Exception {
		// nanoTime keeps file names apart when one test creates several logs.
		File f = tmp.newFile("job" + System.nanoTime() + ".log");
		Files.write(f.toPath(), text.getBytes());
		return f;
	}

	private static Color colour(StyledDocument doc, String text) throws Exception {
		// Takes the foreground colour of the character element where the text first occurs.
		return StyleConstants.getForeground(doc.getCharacterElement(doc.getText(0, doc.getLength()).indexOf(text)).getAttributes());
	}

	@Test
	public void mainShowsTheChosenLogNewestFirstColouredByType() throws Exception {
		final File file = log("a line without type\n" + line(Monitor.INFO, "started") + line(Monitor.WARNING, "disk") + "  more about the disk\n"
				+ line(Monitor.ERROR, "failed"));
		// main runs on another thread because it does not return until its dialog closes.
		Gui.Async<Object> main = Gui.async(new Callable<Object>() {
			public Object call() {
				Monitor.main(new String[0]);
				return null;
			}
		});
		final JFileChooser chooser = Gui.find(Gui.window("Logdatei öffnen"), JFileChooser.class);
		edt(new Runnable() {
			public void run() {
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			}
		});
		// Appended after the file was chosen, so it only shows up if the monitor reads the file
		// again.
		Files.write(file.toPath(), line(Monitor.DEBUG, "appended").getBytes(), StandardOpenOption.APPEND);
		java.awt.Window dialog = Gui.window("Logdatei " + file.getPath());
		StyledDocument doc = Gui.find(dialog, JTextPane.class).getStyledDocument();
		String text = doc.getText(0, doc.getLength());
		// Newest first: the appended line comes before "failed", and the untyped first line comes
		// last.
		assertTrue(text, text.indexOf("appended") < text.indexOf("failed"));
		assertTrue(text.indexOf("failed") < text.indexOf("disk"));
		assertTrue(text.indexOf("started") < text.indexOf("a line without type"));
		assertEquals(Color.white, colour(doc, "appended"));
		assertEquals(Color.red, colour(doc, "failed"));
		// A continuation line with no type of its own takes the colour of the WARNING line above
		// it.
		assertEquals(Color.orange, colour(doc, "more about the disk"));
		assertEquals(Color.green, colour(doc, "started"));
		dialog.dispose();
		// Waits for main to return once its dialog is disposed.
		main.get();
	}

	/** A job whose state the test sets. */
	static class Job implements Executer {
		/**
		 * Volatile so that the state the test thread writes is seen by the monitor when it checks
		 * the job.
		 */
		volatile int state = STAT_RUNNING;
		final String title, logFile;
		final AtomicBoolean detailsShown = new AtomicBoolean();

		Job(String title, String logFile) {
			this.title = title;
			this.logFile = logFile;
		}

		public String getMonitorTitle() {
			return title;
		}

		public void showProgramDetailDialog() {
			detailsShown.set(true);
		}

		public String getLogfileName() {
			return logFile;
		}

		public int getExecutionState() {
			return state;
		}
	}

	@Test
	public void frameShowsEachMonitorFollowingItsJobAndArrangesThem() throws Exception {
		final File file = log(line(Monitor.INFO, "started"));
		final Job running = new Job("Job A", file.getPath()), done = new Job("Job B", file.getPath());
		done.state = Executer.STAT_TERM_SUCCESS;
		final MonitorFrame[] frame = new MonitorFrame[1];
		final Monitor[] monitors = new Monitor[2];
		edt(new Runnable() {
			public void run() {
				frame[0] = new MonitorFrame("Monitors");
				frame[0].setSize(800, 600);
				frame[0].setVisible(true);
				// A factor of 0.5 makes each added monitor half as wide as its parent, as the
				// width check below shows.
				frame[0].setSizeFactorInternalFrame(0.5f);
				frame[0].add(monitors[0] = new Monitor(running));
				frame[0].add(monitors[1] = new Monitor(done));
			}
		});
		Gui.window("Monitors");
		for (Monitor m : monitors)
			assertTrue(m.isVisible());
		// The monitor added last is the selected one.
		assertTrue(monitors[1].isSelected());
		assertEquals(monitors[0].getParent().getWidth() / 2, monitors[0].getWidth());

		final JTextPane pane = monitors[0].getLogTextPane();
		Files.write(file.toPath(), line(Monitor.ERROR, "later").getBytes(), StandardOpenOption.APPEND);
		Gui.await(new Callable<Boolean>() {
			public Boolean call() {
				return pane.getText().contains("later");
			}
		});
		assertEquals("Programm läuft", statusText(monitors[0]));

		// the detail entry of a running job's popup
		final JPopupMenu[] popup = new JPopupMenu[1];
		edt(new Runnable() {
			public void run() {
				// A right-button release flagged as a popup trigger opens the monitor's popup
				// menu.
				monitors[0].dispatchEvent(new MouseEvent(monitors[0], MouseEvent.MOUSE_RELEASED, 0, 0, 20, 40, 1, true, MouseEvent.BUTTON3));
			}
		});
		// The popup may live in its own window, so every window is searched for a showing popup.
		for (java.awt.Window w : java.awt.Window.getWindows())
			for (JPopupMenu p : Gui.all(w, JPopupMenu.class))
				if (p.isShowing())
					popup[0] = p;
		edt(new Runnable() {
			public void run() {
				((JMenuItem) popup[0].getComponent(0)).doClick();
			}
		});
		assertTrue(running.detailsShown.get());

		// Only the job state changes here, and the status label must follow it.
		running.state = Executer.STAT_TERM_SUCCESS;
		Gui.await(new Callable<Boolean>() {
			public Boolean call() {
				return "Programm wurde erfolgreich beendet".equals(statusText(monitors[0]));
			}
		});

		final JMenu windowMenu = frame[0].getJMenuBar().getMenu(0);
		edt(new Runnable() {
			public void run() {
				windowMenu.setSelected(true);
				// The first menu holds one check box item per monitor, two here.
				assertEquals(2, Gui.all(windowMenu.getPopupMenu(), JCheckBoxMenuItem.class).size());
				windowMenu.getItem(2).doClick();
			}
		});
		// Item 2 stacks the monitors one under the other, each at full width, starting at y = 0.
		assertEquals(0, Math.min(monitors[0].getY(), monitors[1].getY()));
		assertEquals(monitors[0].getHeight(), Math.abs(monitors[0].getY() - monitors[1].getY()));
		assertEquals(monitors[0].getParent().getWidth(), monitors[0].getWidth());
		edt(new Runnable() {
			public void run() {
				windowMenu.getItem(0).doClick();
			}
		});
		// Item 0 offsets them from each other by 25 pixels horizontally.
		assertNotEquals(monitors[0].getLocation(), monitors[1].getLocation());
		assertEquals(25, Math.abs(monitors[0].getX() - monitors[1].getX()));
	}

	/**
	 * Returns the first label whose text starts with "Programm", or null when there is none.
	 */
	private static String statusText(JInternalFrame monitor) {
		for (JLabel label : Gui.all(monitor.getContentPane(), JLabel.class))
			if (label.getText() != null && label.getText().startsWith("Programm"))
				return label.getText();
		return null;
	}

}
