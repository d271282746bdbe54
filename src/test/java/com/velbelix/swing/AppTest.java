/*
 * Starts the application through App.main with a temporary ini file and checks what ends up
 * showing. The file's VAR section names the MAIN_FRAME class and, optionally, CENTER_MAIN_FRAME
 * and STARTUP_GIF. Each test looks for the showing frame by its title. The tests cover centring,
 * keeping the frame's location when centring is off, and a splash dialog that shows before the
 * frame is built and is disposed once the frame shows.
 */
package com.velbelix.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

import org.junit.After;
import org.junit.Test;

import com.velbelix.Gui;

public class AppTest {

	/** MAIN_FRAME of the splash test: notes whether the splash was showing while it was built. */
	public static class RecordingFrame extends JFrame {
		/**
		 * App receives only the class name and builds the frame itself, so the observation is kept
		 * in a static field for the test to read.
		 */
		static boolean splashShownBefore;

		public RecordingFrame() {
			super("recording");
			setSize(200, 100);
			// True only when a startup dialog exists and is on screen while this constructor runs.
			splashShownBefore = App.getStartUpDialog() != null && App.getStartUpDialog().isShowing();
		}
	}

	@After
	public void disposeFrames() {
		Gui.disposeAll();
	}

	/**
	 * Each line becomes one VAR entry; the file is deleted when the JVM exits.
	 */
	private static String config(String... lines) throws Exception {
		File f = File.createTempFile("config", ".ini");
		f.deleteOnExit();
		Files.write(f.toPath(), ("[VAR]\n" + String.join("\n", lines) + "\n").getBytes());
		return f.getPath();
	}

	/**
	 * Returns the first showing frame with the given title, or null if none shows.
	 */
	private static JFrame shownFrame(String title) {
		for (Frame f : Frame.getFrames())
			if (f.isShowing() && title.equals(f.getTitle()))
				return (JFrame) f;
		return null;
	}

	@Test
	public void startShowsTheMainFrameCentred() throws Exception {
		App.main(new String[] { config("MAIN_FRAME=com.velbelix.swing.MainFrame") });
		JFrame frame = shownFrame("Testframe for class App");
		assertNotNull(frame);
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// The centred point is half the leftover screen for an 850 by 300 frame; for example, a
		// 1920 by 1080 screen gives (535, 390).
		assertEquals(new Point((screen.width - 850) / 2, (screen.height - 300) / 2), frame.getLocation());
	}

	@Test
	public void frameKeepsItsLocationWhenCentringIsOff() throws Exception {
		App.main(new String[] { config("MAIN_FRAME=com.velbelix.swing.MainFrame", "CENTER_MAIN_FRAME=false") });
		// With centring off, the frame stays at (0, 0), where it was placed before being shown.
		assertEquals(new Point(0, 0), shownFrame("Testframe for class App").getLocation());
	}

	@Test
	public void splashShowsFirstAndIsGoneWhenTheFrameShows() throws Exception {
		File gif = File.createTempFile("splash", ".gif");
		gif.deleteOnExit();
		ImageIO.write(new BufferedImage(120, 60, BufferedImage.TYPE_INT_RGB), "gif", gif);
		App.main(new String[] { config("MAIN_FRAME=com.velbelix.swing.AppTest$RecordingFrame", "STARTUP_GIF=" + gif.getPath()) });
		assertTrue(RecordingFrame.splashShownBefore);
		assertNotNull(shownFrame("recording"));
		// Once the frame shows, the splash is disposed, yet it kept a width of at least the 120
		// pixels of the gif.
		assertFalse(App.getStartUpDialog().isDisplayable());
		assertTrue(App.getStartUpDialog().getWidth() >= 120);
	}
}
