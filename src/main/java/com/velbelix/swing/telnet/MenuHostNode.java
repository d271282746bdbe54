/*
 * Builds the context menu for a host node in a tree and turns the user's choices into calls on
 * that node. The superclass receives the node and the names of its move up, move down and remove
 * entries. This class then appends connect, disconnect and add-command items, with this menu as
 * the listener for each. actionPerformed compares the clicked item's text with the constants to
 * choose the node method, passes any other item to the superclass, and reports a thrown exception
 * in an error dialog.
 */
package com.velbelix.swing.telnet;

import com.velbelix.swing.JOptionDialog;
import com.velbelix.swing.tree.MenuDynamicTreeNode;

import java.awt.event.ActionEvent;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

/**
 * context menu for host nodes
 * 
 */
public class MenuHostNode extends MenuDynamicTreeNode
{

   private static Logger log = Logger.getLogger(MenuHostNode.class.getName());

   /**
    * constants
    */
   protected static final String CONNECT = "Connect";
   protected static final String DISCONNECT = "Disconnect";
   protected static final String ADD_COMMAND = "Add Command";
   /**
    * The icons are loaded once for the class from image resources in this class's package, and
    * every menu instance shares them.
    */
   private static ImageIcon iconConnect = new ImageIcon(MenuHostNode.class
         .getResource("noConnection.gif"));
   private static ImageIcon iconDisconnect = new ImageIcon(MenuHostNode.class
         .getResource("connection.gif"));
   private static ImageIcon iconAddCommand = new ImageIcon(MenuHostNode.class
         .getResource("addCommand.gif"));

   /**
    * fields
    */
   protected JMenuItem itemConnect = new JMenuItem(CONNECT, MenuHostNode.iconConnect);
   protected JMenuItem itemDisconnect = new JMenuItem(DISCONNECT,
         MenuHostNode.iconDisconnect);
   protected JMenuItem itemAddCommand = new JMenuItem(ADD_COMMAND,
         MenuHostNode.iconAddCommand);
   private HostNode hostNode;

   /**
    * Creates a new MenuHostNode.
    */
   public MenuHostNode(HostNode hostNode)
   {
      super(hostNode,
            new String[] { MOVE_UP, MOVE_DOWN,
                  SEPARATOR, REMOVE });
      this.hostNode = hostNode;
      addSeparator();

      this.add(this.itemConnect);
      this.itemConnect.addActionListener(this);
      // The enabled states are read from the node once, here, and nothing in this class updates
      // them later, so a menu shows the connection state from the moment it was built.
      this.itemConnect.setEnabled(!hostNode.isConnected());

      this.add(this.itemDisconnect);
      this.itemDisconnect.addActionListener(this);
      this.itemDisconnect.setEnabled(hostNode.isConnected());

      addSeparator();

      this.add(this.itemAddCommand);
      this.itemAddCommand.addActionListener(this);
   }

   public void actionPerformed(ActionEvent e)
   {
      // The cast is outside the try, so an event whose source is not a JMenuItem throws
      // ClassCastException to the caller and never reaches the error dialog.
      JMenuItem menuItem = (JMenuItem) e.getSource();
      try
      {
         // Dispatch is by label text, so each item's label must equal its constant; an item with a
         // changed label would fall through to the superclass handler.
         if (menuItem.getText().equals(MenuHostNode.ADD_COMMAND))
         {
            this.hostNode.addCommandNode();
         }
         else if (menuItem.getText().equals(MenuHostNode.CONNECT))
         {
            this.hostNode.connect();
         }
         else if (menuItem.getText().equals(MenuHostNode.DISCONNECT))
         {
            this.hostNode.disconnect();
         }
         else
         {
            super.actionPerformed(e);
         }
      }
      catch (Exception ex)
      {
         log.throwing(MenuHostNode.class.getName(), "actionPerformed", ex);
         JOptionDialog.showException("Error", ex);
      }
   }
}
