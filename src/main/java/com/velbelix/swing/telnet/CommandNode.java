/*
 * Holds one telnet command as a tree node under its host and lets the user name, edit and send it.
 * Its detail panel puts a name field and the command text area above the host's shared console in
 * a vertical split. Fetching that panel tells the client which host and command are current, so
 * the toolbar follows the selection. send() passes the text to the host's connection and turns
 * connection and I/O failures into dialogs.
 */
package com.velbelix.swing.telnet;

import com.velbelix.swing.JOptionDialog;
import com.velbelix.swing.tree.DynamicTreeNode;
import com.velbelix.swing.tree.JControlTree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.IOException;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * <p>Description: Defines the node for command in a <code> JControlTree </code> used 
 * for telnet functionality</p>
 */
public  class CommandNode extends DynamicTreeNode {
  private static Logger log = Logger.getLogger(CommandNode.class.getName());
  private static ImageIcon iconCommand = new ImageIcon(CommandNode.class.getResource("command.gif"));
  private CommandDetailView detailView;

  /**
   * The command text lives on the node, not in the view, so getCommand and setCommand work even
   * before the detail view is ever shown; the view only wraps this area in a scroll pane.
   */
  private JTextArea taCommand = new JTextArea();
  private HostNode hostNode;
  /**
   * Null when built with the tree-only constructor; getDetailView then skips reporting the current
   * selection.
   */
  private JTelnetClient telnetClient;

  public CommandNode(JControlTree tree, HostNode hostNode) {
    super(tree, hostNode, false);
    this.hostNode = hostNode;
    // Set before detailView is created because the view's constructor copies name into its field;
    // doing it the other way round would show the base class's initial name.
    name = "<New Command>";
    detailView = new CommandDetailView();
    }

  public CommandNode(JTelnetClient telnetClient, HostNode hostNode) {
    super(telnetClient.getControlTree(), hostNode, false);
    this.hostNode = hostNode;
    this.telnetClient = telnetClient;
    name = "<New Command>";
    detailView = new CommandDetailView();
    }

  public HostNode getHostNode() {
    return hostNode;
    }

  /**
   * Each call reports this command as current to the client and moves the host's console into this
   * view's bottom pane. A Swing component has only one parent, so the console is taken from
   * whichever view held it before, which is why it is re-added on every call.
   */
  public Component getDetailView() {
    if (telnetClient != null)
      telnetClient.setCurrentCommandNode(hostNode, this);
    detailView.addConsole(hostNode.getConsole());
    return detailView;
    }

  public Icon getNodeImage(boolean isExpanded) {
    return iconCommand;
    }

  public JPopupMenu getPopupMenu() {
    return new MenuCommandNode(this).getPopupMenu();
    }

  /**
   * Called from the name field's focus-lost listener; the repaint makes the tree show the new
   * label at once.
   */
  public void setName(String hostName) {
    this.name = hostName;
    tree.repaint();
    }

  public String getCommand() {
    return taCommand.getText();
    }

  public void setCommand(String command) {
    taCommand.setText(command);
    }

  /**
   * Empty text shows a warning over the detail view and returns without touching the host.
   * Otherwise the host appends a newline if missing, echoes the text in the console and writes its
   * bytes.
   */
  public void send() {
    if (getCommand() == null || getCommand().equals("")) {
      JOptionPane.showMessageDialog(detailView, "A command must be entered first", "Missing Entry", JOptionPane.WARNING_MESSAGE);
      return;
      }
    try {
      hostNode.sendCommand(getCommand());
      }
    catch (NoConnectionException ex) {
      log.throwing(CommandNode.class.getName(), "send", ex);
      JOptionDialog.showException("Not Connected", ex);
      }
    catch (IOException ex) {
      log.throwing(CommandNode.class.getName(), "send", ex);
      JOptionDialog.showException("Error Sending Command", ex);
      }
    }

  public class CommandDetailView extends JPanel {
    private JTextField tfCommandName = new JTextField();
    private JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

    public CommandDetailView() {
      // Fixes the field at 200 by 21 pixels so FlowLayout does not shrink it to the text width.
      tfCommandName.setPreferredSize(new Dimension(200, 21));
      tfCommandName.setText(name);
      // The name is committed only when the field loses focus, so typing alone does not rename the
      // tree node.
      tfCommandName.addFocusListener(new FocusAdapter() {
        public void focusLost(FocusEvent e) {
          CommandNode.this.setName(tfCommandName.getText());
          }
        });

      JPanel panelNorth = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 10));
      panelNorth.add(new JLabel("Command Name:   "));
      panelNorth.add(tfCommandName);

      JPanel panelCommand = new JPanel(new BorderLayout());
      JPanel panelCommandNorth = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
      panelCommandNorth.add(new JLabel("Command"));
      panelCommand.add(panelCommandNorth, BorderLayout.NORTH);
      panelCommand.add(new JScrollPane(taCommand), BorderLayout.CENTER);

      // Only the top half is filled here; the bottom is filled later by addConsole with the host's
      // console.
      splitPane.add(panelCommand, JSplitPane.TOP);
      splitPane.setBorder(BorderFactory.createEmptyBorder());
      this.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
      this.setLayout(new BorderLayout());
      this.add(panelNorth, BorderLayout.NORTH);
      this.add(splitPane, BorderLayout.CENTER);
      }

    public void addConsole(JComponent component) {
      // Skips re-adding when the console is already the bottom pane, so the divider is not reset
      // on every selection. On the first call the bottom is null, so the console is added and the
      // divider goes to half the split's height.
      if (splitPane.getBottomComponent() == null || splitPane.getBottomComponent() != component) {
        splitPane.add(component,JSplitPane.BOTTOM);
        splitPane.setDividerLocation(0.5);
        }
      }
    } //end class CommandDetailView
  }
