package com.velbelix.swing.telnet;

import com.velbelix.swing.tree.DynamicTreeNode;
import com.velbelix.swing.tree.EditableTreeNode;
import com.velbelix.swing.tree.JControlTree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.apache.commons.net.telnet.TelnetClient;

/**
 * A tree node for one telnet host. It owns the connection, the console text area that echoes sent
 * commands and shows replies, and the reader thread started by connect.
 */
public class HostNode extends DynamicTreeNode implements EditableTreeNode {
    private static Logger log = Logger.getLogger(HostNode.class.getName());

    private static ImageIcon iconHost = new ImageIcon(HostNode.class.getResource("telnetHost.gif"));

    protected HostDetailView detailView;
    protected JTelnetClient telnetClient;

    protected JTextArea textArea = new JTextArea();
    protected JPanel telnetConsole = new JPanel();

    /**
     * The caret is moved to this document's length after each append, so the console scrolls to
     * follow new output.
     */
    protected Document doc = textArea.getDocument();

    // telnet protocol stuff
    protected TelnetClient telnet = new TelnetClient();
    protected volatile boolean bCloseConnection = false;

    protected InputStream is;
    protected OutputStream os;

    /**
     * Without a JTelnetClient, showing this node does not update the toolbar state, and its
     * commands use the tree-only constructor.
     */
    public HostNode(JControlTree tree, DynamicTreeNode parent, boolean canHaveChildren) {
        super(tree, parent, canHaveChildren);
        init();
    }

    public HostNode(JTelnetClient telnetClient) {
        super(telnetClient.getControlTree(), telnetClient.getRootTreeNode(), true);
        this.telnetClient = telnetClient;
        init();
    }

    public void init() {
        name = "<Host Name>";

        // setup the host's console
        telnetConsole.setLayout(new BorderLayout());

        JPanel panelNorth = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
        panelNorth.add(new JLabel("Console"));
        telnetConsole.add(panelNorth, BorderLayout.NORTH);

        telnetConsole.add(new JScrollPane(textArea), BorderLayout.CENTER);

        // setup host detail view
        detailView = new HostDetailView(this);

        // setup textarea properties
        textArea.setFont(new Font("Courier New", Font.PLAIN, 12));
        // Not editable: a typed key only goes to the host, whose echo shows it.
        textArea.setEditable(false);
        // Typed keys go straight to the host while connected, one char cast to one byte each, so
        // characters above 255 lose their high bits. The local echo comes only from the host.
        textArea.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                try {
                    if (os != null) {
                        os.write(evt.getKeyChar());
                        os.flush();
                    }
                } catch (IOException ex) {
                    log.throwing(this.getClass().getName(), "keyTypped", ex);
                }
            }
        });
    }


    /**
     * The name is the address used to connect, so it may only be edited while disconnected.
     */
    public boolean isEditable() {
        return !telnet.isConnected();
    }


    public void checkName(String hostName) throws Exception {
    }


    public void setName(String hostName) {
        name = hostName;
        detailView.setHostName(hostName);
        if (tree != null)
            tree.repaint();
    }


    public Component getDetailView() {
        if (telnetClient != null)
            telnetClient.setCurrentHostNode(this);
        detailView.addConsole(telnetConsole);
        return detailView;
    }


    public Icon getNodeImage(boolean isExpanded) {
        return iconHost;
    }


    public JPopupMenu getPopupMenu() {
        return new MenuHostNode(this).getPopupMenu();
    }

    public void addCommandNode() {
        if (telnetClient == null)
            addChild(new CommandNode(tree, this));
        else
            addChild(new CommandNode(telnetClient, this));
    }

    /**
     * The name is read again from the detail view because the focus-lost rename may not have fired
     * yet. The flag is cleared first so a reader from an earlier session does not stop the new
     * one.
     */
    public void connect() throws IOException {
        bCloseConnection = false;

        // get the server name from the details view
        name = detailView.getHostName();
        tree.repaint();

        // open the telnet connection to the host
        telnet.connect(name);

        // get host's input stream and remember output stream
        is = telnet.getInputStream();
        os = telnet.getOutputStream();

        // Start a message thread for writing the host's reponses to the textpane
        Thread writer = new Thread() {
            // Each byte read becomes one char, so multi-byte text is not decoded. The loop ends on
            // end of stream, interrupt, or disconnect; the flag is only checked after a read
            // returns.
            public void run() {

                try {
                    int ch;

                    // Keep reading from the input stream until bCloseConnection changes
                    while ( ! interrupted() && ! bCloseConnection && ((ch = is.read()) != -1)) {
                        appendToConsole("" + (char) ch);
                    }
                } catch (IOException e) {
                    // log error only if not caused by telnet.disconnect()
                    if (!bCloseConnection) {
                        log.severe("Error when reading telnet input stream");
                        log.throwing(this.getClass().getName(), "run", e);
                        appendToConsole("\n...error reading host response" + "\n" + e.getMessage());
                    }
                }
            }
        };
        // Start reading host responses
        writer.start();

        // Give the focus to the textarea
        textArea.requestFocus();
    }

    /**
     * Appends host output on the event thread and positions the caret at the end of the document.
     */
    private void appendToConsole(final String text) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                textArea.append(text);
                textArea.setCaretPosition(doc.getLength());
            }
        });
    }

    public JComponent getConsole() {
        return telnetConsole;
    }

    public boolean isConnected() {
        return (telnet.isConnected());
    }

    /**
     * The flag is set before disconnect so the reader treats the IOException caused by closing the
     * stream as expected and does not report it.
     */
    public void disconnect() {
        try {
            bCloseConnection = true;
            telnet.disconnect();
        } catch (IOException ex) {
            log.severe("Error when disconnecting from host");
            log.throwing(this.getClass().getName(), "disconnect", ex);
        }
    }

    /**
     * A trailing newline is added when missing, so "ls" is sent as "ls\n". The command is echoed
     * into the console before it is written.
     */
    public void sendCommand(String command) throws NoConnectionException, IOException {
        if (!telnet.isConnected())
            throw new NoConnectionException("A connection to the host " + toString() + " must be " +
                    "established before a command can be sent to it");

        String cmd = command.endsWith("\n") ? command : command + "\n";

        // Make sure that focus is in the text area
        textArea.requestFocus();
        textArea.append(cmd);

        // Position the caret at the end of document
        textArea.setCaretPosition(doc.getLength());

        // Uses the platform default charset.
        os.write(cmd.getBytes());
        os.flush();
    }
} // end class HostNode
