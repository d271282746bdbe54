/*
 * Builds the popup for a command node: the base menu's move and remove entries plus a Send Command
 * item. That item is enabled only if the host is connected when the menu is built. Clicks are
 * dispatched by item text: Send goes to CommandNode.send and others go to the base class, with any
 * exception shown in a dialog.
 */
package com.velbelix.swing.telnet;

import com.velbelix.swing.JOptionDialog;
import com.velbelix.swing.tree.MenuDynamicTreeNode;

import java.awt.event.ActionEvent;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

public class MenuCommandNode extends MenuDynamicTreeNode {
  private static Logger log = Logger.getLogger(MenuHostNode.class.getName());

  protected static final String SEND_COMMAND = "Send Command";

  private static ImageIcon iconSendCommand = new ImageIcon(MenuCommandNode.class.getResource("command.gif"));

  protected JMenuItem itemSendCommand = new JMenuItem(SEND_COMMAND, iconSendCommand);

  private CommandNode commandNode;

  public MenuCommandNode(CommandNode commandNode) {
    // The base menu's entries; Send Command is added after them.
    super(commandNode, new String[] { MOVE_UP, MOVE_DOWN, SEPARATOR, REMOVE, SEPARATOR});
    this.commandNode = commandNode;

    // This is a snapshot at construction; CommandNode.getPopupMenu builds a new menu on each call,
    // so it reflects the connection when the menu opens.
    itemSendCommand.setEnabled(commandNode.getHostNode().isConnected());
    this.add(itemSendCommand);
    itemSendCommand.addActionListener(this);
    }

  public void actionPerformed(ActionEvent e) {
    JMenuItem menuItem = (JMenuItem)e.getSource();
    try {
      // Matching is by label text, so the label must stay equal to SEND_COMMAND.
      if (menuItem.getText().equals(SEND_COMMAND))
        commandNode.send();
      else
        super.actionPerformed(e);
      }
    catch (Exception ex) {
      log.throwing(MenuCommandNode.class.getName(), "actionPerformed", ex);
      JOptionDialog.showException("Error", ex);
      }
    }
  }
