package com.velbelix.FTP;

import com.velbelix.swing.JBaseDialog;
import com.velbelix.swing.JOptionDialog;
import com.velbelix.swing.tree.JControlTree;
import com.velbelix.swing.tree.RendingTreeNode;

import java.awt.Component;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreeNode;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

/**
 * Tree node backed by a remote FTP entry, with a null FTP file marking the root. Children are
 * listed from the server lazily, on the first call of any TreeNode method that needs them, and are
 * cached from then on.
 */
public class FTPFileTreeNode implements TreeNode, RendingTreeNode {
    /**
     * get access to logger
     */
    private static Logger log = Logger.getLogger(FTPFileTreeNode.class
            .getName());

    /**
     * default icons
     */
    protected static ImageIcon iconDefLeaf = new ImageIcon(
            JBaseDialog.class.getResource("notes.gif"));
    protected static ImageIcon iconDefOpenFolder = new ImageIcon(
            JBaseDialog.class.getResource("openFolder.png"));
    protected static ImageIcon iconDefClosedFolder = new ImageIcon(
            JBaseDialog.class.getResource("closedFolder.png"));

    /**
     * reference to all relevant objects
     */
    private ImageIcon icon, iconOpen;
    private JControlTree tree;
    private FTPClient ftp;
    private FTPFileTreeNode parent;
    private FTPFile ftpFile;
    private String pathWhenFtpFileIsNull;
    private boolean bIsDirectory;
    private boolean bShowDirectoriesOnly;

    /**
     * internal objects
     */
    private Vector children;
    private SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yy HH:mm");

    /**
     * construct root system for FTP tree
     *
     * @param ftpClient reference to ftp client
     */
    public FTPFileTreeNode(JControlTree tree, FTPClient ftpClient,
                           boolean showDirectoriesOnly) throws Exception {
        // The delegated constructor stores the client in ftp, so printWorkingDirectory below runs
        // against that client. The root path is whatever directory the client is in at
        // construction time.
        this(tree, ftpClient, null, null, true, showDirectoriesOnly);
        this.tree = tree;
        this.bShowDirectoriesOnly = showDirectoriesOnly;
        // Only the root fills this field; getPath returns it for the root and builds every
        // descendant path from it.
        pathWhenFtpFileIsNull = ftp.printWorkingDirectory();

    }

    /**
     * constructor of instance based on FTP file
     *
     * @param parent    parent node
     * @param ftpFile   file of this node
     * @param isDirectory
     *            flag which tells if node points to a directory or a file
     */
    public FTPFileTreeNode(JControlTree tree, FTPClient ftpClient,
                           FTPFileTreeNode parent, FTPFile ftpFile, boolean isDirectory,
                           boolean showDirectoriesOnly) {
        this.tree = tree;
        this.ftp = ftpClient;
        this.parent = parent;
        this.ftpFile = ftpFile;
        this.bIsDirectory = isDirectory;
        this.bShowDirectoriesOnly = showDirectoriesOnly;
    }

    /**
     * send JControlTree access to all nodes (used if node is removed from tree
     * and inserted in another tree)
     *
     * @param tree
     *            reference to JControlTree
     */
    public void setTree(JControlTree tree) {
        this.tree = tree;
        for (int i = 0; children != null && i < children.size(); i++)
            // change reference to tree of all children
            ((FTPFileTreeNode) children.elementAt(i)).setTree(tree);
    }

    /**
     * initialize node
     */
    private void init() {
        // A non-null children vector means listing has already been tried, even if it failed or
        // came back empty. The server is never asked again for this node.
        if (children != null)
            return; // already initialized
        children = new Vector();
        // The root has no FTP file, so it gets the folder icons.
        if (ftpFile == null || ftpFile.isDirectory()) {
            icon = iconDefClosedFolder;
            iconOpen = iconDefOpenFolder;
        } else // file
        {
            String extension = getExtension(ftpFile);
            if (extension != null){
                // The icon resource is looked up by extension, for example "Report.PDF" gives
                // "pdf.gif". If no such resource exists, the default leaf icon is used.
                URL iconURL = JBaseDialog.class.getResource(extension.toLowerCase() + ".gif");
                if (iconURL != null)
                    icon = new ImageIcon(iconURL);
            };

            if (icon == null)
                icon = iconDefLeaf;
            iconOpen = icon;
        }
        // File nodes stop here with an empty children list, so isLeaf reports true.
        if (!bIsDirectory)
            return;

        // This changes the shared client's working directory as a side effect. Any code that
        // relies on the current directory sees the last expanded node's directory.
        try {
            // change to node directory
            ftp.changeWorkingDirectory(getPath());
            // fetch files
            FTPFile[] dependents = ftp.listFiles();

            // create corresponding tree structures
            for (int i = 0; dependents != null && i < dependents.length; i++) {
                // ignore all files if bShowDirectoriesOnly is true
                if (dependents[i].isFile() && bShowDirectoriesOnly)
                    continue;

                // ignore "." and ".."
                if (dependents[i].getName().equals(".")
                        || dependents[i].getName().equals(".."))
                    continue;

                // create node instance
                FTPFileTreeNode node = new FTPFileTreeNode(tree, ftp, this,
                        dependents[i], dependents[i].isDirectory(),
                        bShowDirectoriesOnly);
                // Children keep the server's listing order. The root is the only node created by
                // the first constructor; all others come from here with a parent set.
                children.add(node);

            } // end-for
        } catch (Exception e) {
            // On a listing error the node stays with whatever children were added so far and is
            // not retried, because children is already non-null.
            JOptionDialog.showException("Fehler", e);
            log.throwing(getClass().getName(), "init", e);
        }
    }

    /**
     * remove this node physically
     */
    public void remove(boolean isCommandSource) {
        // first remove all children, from the last, as each removed child leaves the list
        for (int i = children != null ? children.size() - 1 : -1; i >= 0; i--)
            // remove all children
            ((FTPFileTreeNode) children.elementAt(i)).remove(false);

        // Children are deleted first so the server can remove a directory that is then empty.
        // ftpFile is dereferenced here, so calling remove on the root (null file) throws.
        try {
            // remove the dir or file
            if (ftpFile.isDirectory()) {
                if (ftp.removeDirectory(getPath()) == false) {
                    JOptionPane.showMessageDialog(tree, "Folder has not been deleted\n" + ftp.getReplyString(), "Fehler",
                            JOptionPane.ERROR_MESSAGE);
                    // Returning keeps the node attached when the server refuses. An undeletable
                    // child also makes the parent's removeDirectory fail.
                    return;
                }
            } else {
                if (ftp.deleteFile(getPath()) == false) {
                    JOptionPane.showMessageDialog(tree, "File has not been deleted\n" + ftp.getReplyString(), "Fehler",
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }

            // detach child from parent
            parent.removeChild(this);

            // update trees UI
            if (isCommandSource) {
                // Only the node the user acted on refreshes the UI; recursive child removals pass
                // false.
                tree.updateUI();
                tree.setSelected(parent, true);
            }

        } catch (IOException e) {
            JOptionDialog.showException("Fehler", e);
            log.throwing(getClass().getName(), "remove", e);
        }
    }

    /**
     * remove child from children list
     */
    public void removeChild(FTPFileTreeNode node) {
        children.remove(node);
    }

    /**
     * implemented methods from TreeNode
     */
    public TreeNode getParent() {
        return parent;
    }

    public int getIndex(TreeNode node) {
        init();
        return children.indexOf(node);
    } // end-method: getIndex

    public int getChildCount() {
        init();
        return children.size();
    } // end-method: getChildCount

    public TreeNode getChildAt(int childIndex) {
        init();
        return (TreeNode) children.elementAt(childIndex);
    } // end-method: getChildAt

    /**
     * return file instance
     */
    public FTPFile getFile() {
        return ftpFile;
    } // end-method: getFile

    public boolean getAllowsChildren() {
        return bIsDirectory;
    } // end-method: getAllowsChildren

    public boolean isLeaf() {
        init();
        // A directory with no listed entries also reports itself as a leaf.
        return children.size() == 0;
    } // end-method: isLeaf

    public String toString() {
        if (ftpFile == null)
            return "/";
        return ftpFile.getName();
    } // end-method: toString

    public Enumeration children() {
        init();
        return children.elements();
    } // end-method: children

    /**
     * RendingTreeNode implementation
     */
    public Icon getNodeImage(boolean expanded) {
        if (expanded)
            return iconOpen;
        return icon;
    }; // end-method: getNodeImage

    public Component getDetailView() {
        return null;
    } // end-method: getDetailView

    public Component getFileView() {
        try {
            if (bIsDirectory == false) {
                // get tmp dir
                String tmpDir = System.getProperty("java.io.tmpdir");
                File baseDir = new File(tmpDir, "ftp");
                baseDir.mkdirs();
                File target = new File(baseDir, ftpFile.getName());
                String basePath = baseDir.getCanonicalPath() + File.separator;
                // The canonical-path check rejects remote names such as "../x" that would resolve
                // outside the temp "ftp" folder.
                if (!target.getCanonicalPath().startsWith(basePath))
                    throw new IOException("invalid file name " + ftpFile.getName());
                FileOutputStream fileStream = new FileOutputStream(target);
                BufferedOutputStream bufferedStream = new BufferedOutputStream(fileStream);
                // The download overwrites any earlier copy with the same name. The method always
                // returns null, so the file is only written to disk.
                ftp.retrieveFile(getPath(), bufferedStream);
                bufferedStream.close();

            }
        } catch (IOException e) {
            log.throwing(getClass().getName(), "getFileView", e);
        }
        return null;
    } // end-method: getFileView

    public JPopupMenu getPopupMenu() {
        MenuFTPFileTreeNode menu = new MenuFTPFileTreeNode(this);
        return menu.getPopupMenu();
    } // end-method: getPopupMenu

    public String getToolTipText() {
        if (ftpFile == null) {
            return "root";
        }
        // The size is shown as whole kilobytes plus one, so it is never zero: 0 bytes shows 1KB
        // and 2048 bytes shows 3KB.
        String modified = formatter.format(ftpFile.getTimestamp().getTime());

        if (ftpFile.isDirectory())
            return "Modified " + modified;
        return "Size " + (ftpFile.getSize() / 1024 + 1) + "KB / Modified "
                + modified;
    } // end-method: getToolTipText

    /**
     * return path name of object
     *
     * @return path name
     */
    public String getPath() {
        if (parent == null)
            return pathWhenFtpFileIsNull;
        // Children of "/" are joined without doubling the slash, giving "/a" instead of "//a".
        return parent.getPath().equals("/") ? "/" + ftpFile.getName() : parent
                .getPath()
                + "/" + ftpFile.getName();
    }

    /**
     * create new folder for this node
     */
    public void createDependentFolder() {
        try {
            String folderName = JOptionPane.showInputDialog(null,
                    "directory name");
            if (folderName == null) {
                return;
            }

            // A folder the server refuses, e.g. an existing name, gets no node.
            if (!ftp.makeDirectory(getPath() + "/" + folderName)) {
                JOptionPane.showMessageDialog(tree, "Folder has not been created\n" + ftp.getReplyString(), "Fehler",
                        JOptionPane.ERROR_MESSAGE);
                return;
            }

            // create new ftpFile with folderName
            FTPFile ftpNewFolder = new FTPFile();
            ftpNewFolder.setName(folderName);
            ftpNewFolder.setType(FTPFile.DIRECTORY_TYPE);
            ftpNewFolder.setTimestamp(Calendar.getInstance());
            ftpNewFolder.setSize(0L);
            FTPFileTreeNode newFolderNode = new FTPFileTreeNode(tree, ftp,
                    this, ftpNewFolder, true, this.bShowDirectoriesOnly);

            // attach the new folder node to children
            children.add(0, newFolderNode);
            tree.updateUI();
            // select the new Folder node
            tree.setSelected(newFolderNode, true);
        } catch (IOException e) {
            JOptionDialog.showException("Error", e);
            log.throwing(getClass().getName(), "createDependentFolder", e);
        }
    }

    /**
     * return extension of FTP file
     *
     * @param file
     *            FTP file
     * @return extension as string or null if no extension exists
     */
    public static String getExtension(FTPFile file) {
        // consistency check
        if (file == null)
            return null;

        // get file name
        String fileName = file.getName();

        // create buffer
        StringBuilder extension = new StringBuilder();

        // read extension backward from file name
        if (fileName.indexOf('.') != -1)
            for (int i = fileName.length() - 1; i >= 0; --i) {
                // The extension is the text after the last dot. "a.tar.gz" gives "gz", and "name."
                // gives null because the result is empty.
                if (fileName.charAt(i) != '.')
                    extension.insert(0, fileName.charAt(i));
                else
                    break;
            }

        // return extension as string or null if no extension was found
        return extension.length() == 0 ? null : extension.toString();
    } // end-method: getExtension

} // end-class: FTPFileTreeNode
