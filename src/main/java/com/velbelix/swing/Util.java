package com.velbelix.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class Util {
   private static Logger log = Logger.getLogger(Util.class.getName());
   
   private Util() {}

   // Sets the cursor on the given component, or the Window of the component, to be that cursor
   // which indicates the component to be in a waiting state.  Will make the component non-
   // responsive to input while in waiting state  (glasspane overlays window) when on is true.
   // Calling with on set to false will return the component to normal state,
   // including the non-responsiveness.
   //
   // c - a component in the parent window or the window itself
   // on - true to indicate waiting on a result and false to indicate waiting no longer
   //
   public static void setBusy(Component c, boolean on) {
      Cursor cursor = on ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : Cursor.getDefaultCursor();
      Window window = getWindow(c);
      if (window != null && window.isVisible() && (window instanceof JDialog || window instanceof JFrame)) {
         Component thePane;
         if (window instanceof JDialog)
            thePane = ((JDialog)window).getGlassPane();
         else
            thePane = ((JFrame)window).getGlassPane();
         window.setCursor(cursor);
         thePane.setCursor(cursor);
         thePane.setVisible(on);
      }
      else {
         c.setCursor(cursor);
      }
      // Flushes the toolkit so the cursor change appears at once.
      Toolkit.getDefaultToolkit().sync();
   }
   
   // Returns the Window associated with the passed Component.  Returns the Component itself
   // if it is a window.  Returns null if no window found.
   //
   // c - a component in the parent window or the window itself
   //
   public static Window getWindow(Component c) {
       if (c instanceof Window)
          return (Window)c;
       else {
          // c must not be null; a null argument throws here.
          while ((c = c.getParent()) != null) {
             if (c instanceof Window)
                return (Window)c;
          }
       }
       return null;
   }

   // Returns the Frame associated with the passed Component.  Returns the Component itself
   // if it is a frame.  Returns null if no frame found.
   //
   // c - a component in the parent frame or the frame itself
   //
   public static JFrame getFrame(Component c) {
      if (c instanceof JFrame)
         return (JFrame)c;
      else {
         while ((c = c.getParent()) != null) {
            if (c instanceof JFrame)
               return (JFrame)c;
         }
      }
      return null;
   }

   // Returns the Dialog associated with the passed Component.  Returns the Component itself
   // if it is a dialog.  Returns null if no dialog found.
   //
   // c - a component in the parent dialog or the dialog itself
   //
   public static JDialog getDialog(Component c) {
      if (c instanceof JDialog)
         return (JDialog)c;
      else {
         while ((c = c.getParent()) != null) {
            if (c instanceof JDialog)
               return (JDialog)c;
         }
      }
      return null;
   }

   
   /**
    * Recurses through the whole tree, so every nested child gets the same enabled state.
    */
   public static void setEnabled(Container container, boolean enabled) {
      container.setEnabled(enabled);
      for(Component component : container.getComponents()) {
         component.setEnabled(enabled);
         if (component instanceof Container)
            setEnabled((Container)component, enabled);
      }
   }


}
