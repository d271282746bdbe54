/*
 * Builds the telnet panel: a toolbar above a split pane, with a tree of hosts and their commands
 * on the left and the selected node's detail view on the right. When their detail views are
 * fetched, nodes call back setCurrentHostNode or setCurrentCommandNode, and each toolbar action
 * works on those current fields. setButtonState re-derives the toolbar from them after every
 * change. main shows the panel in a dialog and exits once it closes.
 */
package com.velbelix.swing.telnet;

import com.velbelix.swing.JBaseDialog;
import com.velbelix.swing.JOptionDialog;
import com.velbelix.swing.control.JToolBarButton;
import com.velbelix.swing.tree.DynamicTreeNode;
import com.velbelix.swing.tree.JControlTree;
import com.velbelix.swing.tree.TreeNodeRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.tree.TreeNode;

public class JTelnetClient extends JPanel {
  private static Logger log = Logger.getLogger(JTelnetClient.class.getName());

  private ImageIcon iconAddHost = new ImageIcon(JTelnetClient.class.getResource("addTelnetHost.gif"));
  private ImageIcon iconAddCommand = new ImageIcon(JTelnetClient.class.getResource("addCommand.gif"));
  private ImageIcon iconRemove = new ImageIcon(JTelnetClient.class.getResource("remove.gif"));
  private ImageIcon iconDisconnected = new ImageIcon(JTelnetClient.class.getResource("noConnection.gif"));
  private ImageIcon iconConnected = new ImageIcon(JTelnetClient.class.getResource("connection.gif"));
  private ImageIcon iconCommand = new ImageIcon(JTelnetClient.class.getResource("command.gif"));

  private JToolBarButton butAddHost = new JToolBarButton(iconAddHost);
  private JToolBarButton butAddCommand = new JToolBarButton(iconAddCommand);
  private JToolBarButton butRemove = new JToolBarButton(iconRemove);
  /**
   * Toggles connect and disconnect; setButtonState sets its icon and tooltip.
   */
  private JToolBarButton butConnect = new JToolBarButton(iconDisconnected);
  private JToolBarButton butCommand = new JToolBarButton(iconCommand);

  private JControlTree tree;
  private TelnetRootNode rootNode = new TelnetRootNode();

  private JSplitPane splitPane = new JSplitPane();

  private Vector hosts;
  private HostNode currentHost;
  private CommandNode currentCommand;

  public JTelnetClient() {
    tree = new JControlTree(rootNode, splitPane);
    // The root node is built in a field initializer, before the tree exists, so its constructor
    // received a null tree; the tree is handed to it here.
    rootNode.setTree(tree);
    splitPane.setLeftComponent(new JScrollPane(tree));
    splitPane.setRightComponent(new JPanel());
    splitPane.setDividerLocation(200);
    // With the root hidden, hosts appear as top-level rows.
    tree.setRootVisible(false);
    tree.setShowsRootHandles(false);
    tree.setBackground(Color.white);
    tree.expandRow(0);
    tree.setEditable(false);
    tree.setSelectionRow(0);
    tree.setCellRenderer(new TreeNodeRenderer());

    JPanel toolBar = new JPanel(new FlowLayout(FlowLayout.LEFT));
    butAddHost.setToolTipText("Add new telnet host");
    toolBar.add(butAddHost);
    butAddCommand.setToolTipText("Add command");
    toolBar.add(butAddCommand);
    butRemove.setToolTipText("Remove selected node");
    toolBar.add(butRemove);
    toolBar.add(butConnect);
    butCommand.setToolTipText("Send command to host");
    toolBar.add(butCommand);

    butAddHost.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        addHostButtonPressed();
        }
      });
    butAddCommand.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        addCommandButtonPressed();
        }
      });
    butRemove.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        removeButtonPressed();
        }
      });
    butConnect.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        changeConnectionSelectedHost();
        }
      });
    butCommand.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        sendCurrentCommand();
        }
      });

    this.setLayout(new BorderLayout());
    this.add(toolBar, BorderLayout.NORTH);
    this.add(splitPane, BorderLayout.CENTER);

    // No host is current yet, so remove, connect, add command and send all start disabled.
    setButtonState();
    }

  public JControlTree getControlTree() {
    return tree;
    }

  public DynamicTreeNode getRootTreeNode() {
    return rootNode;
    }

  public void addHostButtonPressed() {
    HostNode newNode = new HostNode(this);
    rootNode.addChild(newNode);
    tree.updateUI();
    // Selecting the new host can bring up its detail view, which makes it the current host through
    // HostNode.getDetailView.
    tree.setSelected(newNode, true);
    setButtonState();
    }

  public void addCommandButtonPressed() {
    // Needs a current host; the add-command button is enabled only when currentHost is non-null.
    currentHost.addCommandNode();
    setButtonState();
    }

  public void removeButtonPressed() {
    // The selection only decides whether a host or a command is removed. The node actually removed
    // is the one last reported as current through getDetailView.
    TreeNode selNode = (TreeNode)tree.getSelectionPath().getLastPathComponent();
    if (selNode instanceof HostNode) {
      currentHost.remove(true);
      // Because the root is hidden, zero rows means the last host is gone, so the current host is
      // cleared and the host-dependent buttons disable.
      if (tree.getRowCount() == 0)
        setCurrentHostNode(null);
      }
    else
      currentCommand.remove(true);
    setButtonState();
    }

  public void changeConnectionSelectedHost() {
    try {
      // The host toggles between states. A failing connect raises an IOException, which is shown
      // in a dialog; the button state is refreshed either way so the icon matches the real
      // connection.
      if (currentHost.isConnected())
        currentHost.disconnect();
      else
        currentHost.connect();
      }
    catch (IOException ex) {
      log.throwing(JTelnetClient.class.getName(), "changeConnectionSelectedHost", ex);
      JOptionDialog.showException("Connection failed", ex);
      }
    setButtonState();
    }

  public void sendCurrentCommand() {
    try {
      // The send button is enabled only while a command is current and its host is connected.
      // Unlike CommandNode.send, this path does not check for empty text.
      currentHost.sendCommand(currentCommand.getCommand());
      }
    catch (NoConnectionException ex) {
      log.throwing(JTelnetClient.class.getName(), "sendCurrentcommand", ex);
      JOptionDialog.showException("Not Connected", ex);
      }
    catch (IOException ex) {
      log.throwing(JTelnetClient.class.getName(), "sendCurrentcommand", ex);
      JOptionDialog.showException("Error Sending Command", ex);
      }
    }

  public void setCurrentHostNode(HostNode currentNode) {
    this.currentHost = currentNode;
    // Selecting a host means no command is selected, which also disables the send button.
    currentCommand = null;
    setButtonState();
    }

  public void setCurrentCommandNode(HostNode currentHost, CommandNode currentCommand) {
    this.currentHost = currentHost;
    this.currentCommand = currentCommand;
    setButtonState();
    }

  /**
   * Example: a connected host with no command shows the connected icon and a disconnect tooltip,
   * and leaves send disabled. With no host, remove, connect and add command are disabled.
   */
  public void setButtonState() {
    if (currentHost == null)  {
      butRemove.setEnabled(false);
      butConnect.setIcon(iconDisconnected);
      butConnect.setToolTipText("Connect");
      butConnect.setEnabled(false);
      }
    else {
      butRemove.setEnabled(true);
      butConnect.setEnabled(true);
      if (currentHost.isConnected()) {
        butConnect.setIcon(iconConnected);
        butConnect.setToolTipText("Disconnect from host " + currentHost.toString());
      }
      else {
        butConnect.setIcon(iconDisconnected);
        butConnect.setToolTipText("Connect to host " + currentHost.toString());
        }
      }
    butAddCommand.setEnabled(currentHost != null);
    // The || short-circuits, so isConnected is queried only when a command is current.
    butCommand.setEnabled(((currentCommand == null) || (!currentHost.isConnected())) ? false : true);
    }

  public static void main(String[] args) {
    JTelnetClient telnetClient = new JTelnetClient();
    JFrame telnetFrame = new JFrame();
    telnetFrame.setIconImage(Toolkit.getDefaultToolkit().createImage(JTelnetClient.class.getResource("JTelnetPanel.gif")));
    JBaseDialog dlg = new JBaseDialog(telnetFrame, "Telnet Panel", true);
    dlg.getContentPane().setLayout(new BorderLayout());
    dlg.getContentPane().add(telnetClient, BorderLayout.CENTER);
    dlg.setSize(800, 500);
    dlg.centerDialog();
    dlg.setVisible(true);
    // Runs once setVisible returns and ends the process, along with any reader threads the hosts
    // started.
    System.exit(0);
    } //end main()

  class TelnetRootNode extends DynamicTreeNode {
    TelnetRootNode() {
      // Reads the enclosing tree field, which is still null here because rootNode is initialised
      // before the constructor assigns tree.
      super(JTelnetClient.this.tree, null, true);
      } 
    } //end class
  }
