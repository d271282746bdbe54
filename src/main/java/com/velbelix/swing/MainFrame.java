/*
 * Test window titled for the App class, 850 by 300 pixels, which logs a message when created.
 */
package com.velbelix.swing;

import java.util.logging.Logger;

import javax.swing.JFrame;

class MainFrame extends JFrame {

  private static Logger log = Logger.getLogger(MainFrame.class.toString());


  public MainFrame() {
    super("Testframe for class App");
    setSize(850, 300);
    log.info("Main frame initializing");
  }
}
