/*
 * Shows a host's detail panel: an editable host-name field above a center area. The center first
 * holds a text area and is later taken by the host's console. The name is written back to the host
 * when the field loses focus, and HostNode.connect reads getHostName as the address to connect to.
 */
package com.velbelix.swing.telnet;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * <p>Description: Defines the detail view for a <code> HostNode </code></p>
 */
public class HostDetailView extends JPanel {
   private static Logger log = Logger.getLogger(HostDetailView.class.getName());

  private HostNode hostNode;

  private JTextArea textPane = new JTextArea();
  private JTextField tfHostName = new JTextField();

  public HostDetailView(HostNode hostNode) {
    this.hostNode = hostNode;
    tfHostName.setPreferredSize(new Dimension(200, 21));
    // Starts from the host's toString, which reflects its current name.
    tfHostName.setText(hostNode.toString());
    tfHostName.addFocusListener(new FocusAdapter() {
      public void focusLost(FocusEvent e) {
        // HostNode.setName also writes the name back into this field through setHostName.
        HostDetailView.this.hostNode.setName(tfHostName.getText());
        }
      });

    JPanel panelNorth = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 10));
    panelNorth.add(new JLabel("Host Name:   "));
    panelNorth.add(tfHostName);


    this.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
    this.setLayout(new BorderLayout());
    this.add(panelNorth, BorderLayout.NORTH);
    this.add(new JScrollPane(textPane), BorderLayout.CENTER);
    }

  public void setHostName(String hostName) {
    tfHostName.setText(hostName);
    }

  public String getHostName() {
    return tfHostName.getText();
    }

  public void appendConsoleText(String text) {
    textPane.append(text);
    }

  /**
   * Returns if the component is already a direct child. Otherwise adding at CENTER makes
   * BorderLayout lay out this component in the center slot in place of the scroll pane.
   */
  public void addConsole(JComponent component) {
    for(int i=0; i<this.getComponentCount(); i++)
      if (this.getComponent(i)== component) return;
    this.add(component, BorderLayout.CENTER);
    }

  } //end class HostDetailView
