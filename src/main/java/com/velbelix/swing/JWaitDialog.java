/*
 * Shows a modal dialog that the user cannot close, with a message and an animated image, while the
 * owner frame's glass pane is visible. showWaitDialog and disposeWaitDialog work as a pair. The
 * static dialogInstance holds the one current dialog, so a dispose that comes before the dialog
 * appears can stop it from being shown.
 */
package com.velbelix.swing;

import com.velbelix.swing.process.SwingWorker;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

public class JWaitDialog extends JBaseDialog{
  private static Logger log = Logger.getLogger(JWaitDialog.class.getName());

  public static final int ICON_BEAM      = 10;
  public static final int ICON_FIREWORKS = 20;
  public static final int ICON_METEOR    = 30;
  
  private static ImageIcon iconWaitBeam      = new ImageIcon(JWaitDialog.class.getResource("waitBeam.gif"));
  private static ImageIcon iconFireworks     = new ImageIcon(JWaitDialog.class.getResource("waitFireworks.gif"));
  private static ImageIcon iconMeteor        = new ImageIcon(JWaitDialog.class.getResource("waitMeteor.gif"));
  /**
   * Dialog last requested by showWaitDialog, or null after disposeWaitDialog; it is volatile so
   * the worker and window listener read the latest value.
   */
  private static volatile JWaitDialog dialogInstance = null;
  
  private ImageIcon icon;

  public JWaitDialog(Frame owner, int iconType, String title, String message) {
    super(owner, title, true);
    // Any iconType other than ICON_BEAM or ICON_FIREWORKS selects the meteor image.
    switch (iconType) {
    case ICON_BEAM:
      icon = iconWaitBeam;
      break;
    case ICON_FIREWORKS:
      icon = iconFireworks;
      break;
    default:
      icon = iconMeteor;
      break;
    }
    getContentPane().setLayout(new BorderLayout());
    // A read-only, wrapping text area with a text field's font and the content pane's background
    // shows the multi-line message like a label.
    JTextArea taMessage = new JTextArea(message);
    taMessage.setFont((new JTextField()).getFont());
    taMessage.setBackground(getContentPane().getBackground());
    taMessage.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
    taMessage.setLineWrap(true);
    taMessage.setEditable(false);
    getContentPane().add(taMessage, BorderLayout.NORTH);
    JLabel lbImage = new JLabel(icon);
    lbImage.setBorder(BorderFactory.createEmptyBorder(0, 15, 15, 15));
    getContentPane().add(lbImage, BorderLayout.CENTER);
    // Closing from the window does nothing; only dispose ends the dialog.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    pack();
    centerDialog();
  }
  
  public static void showWaitDialog(JFrame owner, int iconType, String title, String message) {
    owner.getGlassPane().setVisible(true);
    final JWaitDialog dialog = new JWaitDialog(owner, iconType, title, message);
    dialogInstance = dialog;
    // A dialog disposed before the worker shows it is not shown, and one disposed while it is
    // being shown closes again as soon as it has opened.
    dialog.addWindowListener(new WindowAdapter() {
      public void windowOpened(WindowEvent e) {
        if (dialogInstance != dialog) {
          dialog.dispose();
        }
      }
    });
    // A modal setVisible does not return until the dialog closes, so the call is left to the
    // worker and this method can return to its caller.
    SwingWorker dialogDisplayer = new SwingWorker() {
      public Object construct() {
        if (dialogInstance == dialog) {
          dialog.setVisible(true);
        }
        return new Boolean(true);
      }
    };
    dialogDisplayer.start();
  }
  
  /**
   * Must follow showWaitDialog; it clears dialogInstance before disposing so a pending show sees
   * the dialog as withdrawn, then hides the glass pane.
   */
  public static void disposeWaitDialog(JFrame owner) {
    JWaitDialog dialog = dialogInstance;
    dialogInstance = null;
    dialog.dispose();
    owner.getGlassPane().setVisible(false);
  }
  
  /**
   * Shows the fireworks dialog three times, four seconds each, then exits.
   */
  public static void main(String[] args) {
    try {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      JFrame frame = new JFrame();
      for(int i=0; i<3; i++) {
        showWaitDialog(frame, 
                       JWaitDialog.ICON_FIREWORKS, 
                       "Title",
                       "I would like to display a message\nthat indicates some background processing\n" +
                       "going on...please wait 4 seconds!");
        try { Thread.sleep(4000); } catch (InterruptedException e) {};
        disposeWaitDialog(frame);
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
      log.throwing(JWaitDialog.class.getName(), "main", ex);
    }
    System.exit(0);
  }
  
}
