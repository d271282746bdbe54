/*
 * Builds a menu of actions for one FTP tree node and runs the chosen action on that node. The
 * constructor picks the items from the node's kind and registers this menu as each item's
 * listener. actionPerformed tells the items apart only by their label text and shows any failure
 * in a dialog.
 */
package com.velbelix.FTP;

import com.velbelix.swing.JOptionDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * context menu for FTP file nodes
 */
public class MenuFTPFileTreeNode extends JMenu implements ActionListener {

    private static Logger log = Logger.getLogger(MenuFTPFileTreeNode.class.getName());

    /**
     * constants
     */
    protected static final String CREATE_FOLDER = "Create Folder";
    protected static final String REMOVE = "Remove";
    protected static final String DOWNLOAD = "Download";

    private FTPFileTreeNode node;

    /**
     * Creates the menu: folders offer a new sub folder, files a download, and every node but the
     * root can be removed.
     */
    public MenuFTPFileTreeNode(FTPFileTreeNode node) {
        this.node = node;
        // A node that allows children gets the folder item and any other node gets the download
        // item, so a node never offers both.
        if (node.getAllowsChildren())
            addItem(CREATE_FOLDER);
        else
            addItem(DOWNLOAD);
        if (node.getFile() != null)
            addItem(REMOVE);
    }

    private void addItem(String label) {
        JMenuItem item = new JMenuItem(label);
        item.addActionListener(this);
        add(item);
    }

    public void actionPerformed(ActionEvent e) {
        // The item's text is the only link back to its action, so changing a label constant
        // changes both the item and its match here.
        String label = ((JMenuItem) e.getSource()).getText();
        try {
            if (label.equals(CREATE_FOLDER))
                node.createDependentFolder();
            else if (label.equals(DOWNLOAD))
                node.getFileView();
            else if (label.equals(REMOVE))
                node.remove(true);
        } catch (Exception ex) {
            // Failures from the node stop here and are logged and shown to the user instead of
            // reaching the event thread.
            log.throwing(MenuFTPFileTreeNode.class.getName(), "actionPerformed", ex);
            JOptionDialog.showException("Error", ex);
        }
    }
}
