/*
 * Starts the Swing application from a config file given as the only command-line argument. main
 * stores the path and sets the system look and feel. The constructor then loads the config,
 * optionally shows a startup splash, creates the main frame from the class named by MAIN_FRAME,
 * and packs or validates it. It then centers the frame if asked and shows it. The config path,
 * home directory, reader and splash are static, so other classes can read them after start-up.
 */
package com.velbelix.swing;

import com.velbelix.io.IniFileReader;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.UIManager;

public class App {

	private static Logger log = Logger.getLogger(App.class.toString());
	
	public static final String VAR_NAME_HOME_DIR = "HOME_DIR";
	
	private static String toolHomeDir;
	private static String configFile;
	private boolean packFrame = false;
	private Image imageApplication;
	private static JStartUp startUp;
	private static IniFileReader iniFileReader;
	
	/**Construct the application*/
	public App() {
		System.out.println("Configuration file = " + configFile);
		
		// Load all configuration variables
		loadConfigVariables();
		
		// loadConfigVariables must run first: it assigns iniFileReader or exits on an I/O error.
		toolHomeDir = iniFileReader.getConfigVar(VAR_NAME_HOME_DIR);

		String startupGif = iniFileReader.getConfigVar("STARTUP_GIF");
		if (startupGif != null) {
		    // Show startup dialog
		    imageApplication = Toolkit.getDefaultToolkit().getImage(startupGif);
		    startUp = new JStartUp(imageApplication);
		    startUp.setVisible(true);
		    startUp.setInfo("Program initializing...");
		}
		
		JFrame frame = null;
		try {
			// MAIN_FRAME must name a JFrame subclass with a public no-argument constructor. Any
			// failure, a missing key included, prints the error and exits with status 0.
			frame = (JFrame) Class.forName(iniFileReader.getConfigVar("MAIN_FRAME")).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			log.throwing(App.class.getName(), "testSendMail", e);
			System.exit(0);
		}
		
		//Validate frames that have preset sizes
		//Pack frames that have useful preferred size info, e.g. from their layout
		if (packFrame) {
			frame.pack();
		}
		else {
			frame.validate();
		}
		
		// By default the main frame will be centered. To suppress this, put the following parameter
		// in the config file eg.:
		// CENTER_MAIN_FRAME=false
		String centerFrame = iniFileReader.getConfigVar("CENTER_MAIN_FRAME");
		// Centering is on unless CENTER_MAIN_FRAME is set to something other than exactly "true".
		// The frame size is clipped to the screen so the offset is not negative; for example, a
		// 1280-wide screen and an 800-wide frame give x = 240.
		if (centerFrame == null || centerFrame.equals("true")) {
			//Center the window
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension frameSize = frame.getSize();
			if (frameSize.height > screenSize.height) {
				frameSize.height = screenSize.height;
			}
			if (frameSize.width > screenSize.width) {
				frameSize.width = screenSize.width;
			}
			frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
		}
		// The splash closes only once the frame is built, just before the frame is shown.
		if (startUp != null) {
			startUp.dispose();
		}
		frame.setVisible(true);
	}
	
	public static String getHomeDir() {
		return toolHomeDir;
	}
	
	/**Main method*/
	public static void main(String[] args) {
		if (args.length != 1) {
			System.out.println("Usage: javaw swing.App <config file>");
			System.exit(0);
		}
		configFile = args[0];

		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception e) {
		}
		new App();
	}
	
	public static JStartUp getStartUpDialog() {
		return startUp;
	}
	
	private void loadConfigVariables() {
		try {
			iniFileReader = new IniFileReader(configFile);
		} catch (IOException e) {
			JOptionDialog.showException("Error in configuration file", e);
			log.throwing(App.class.getName(), "loadConfigVariables", e);
			System.exit(0);
		}
	}

	public static String getConfigFile() {
		return configFile;
	}
	
	public static IniFileReader getIniFileReader() {
	    return iniFileReader;
	}
}
