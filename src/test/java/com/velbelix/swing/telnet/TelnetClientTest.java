package com.velbelix.swing.telnet;

import static com.velbelix.Gui.edt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;

import com.velbelix.Gui;

public class TelnetClientTest {

	private ServerSocket server;

	@After
	public void tearDown() throws Exception {
		server.close();
		Gui.disposeAll();
	}

	/** Reads from the socket until the text holds the expected part. */
	private static String readUntil(InputStream in, String expected) throws Exception {
		StringBuilder got = new StringBuilder();
		// Reading also stops at end of stream and returns what came so far. Each byte becomes one
		// char, so only single-byte text compares correctly.
		while (!got.toString().contains(expected)) {
			int c = in.read();
			if (c == -1)
				break;
			got.append((char) c);
		}
		return got.toString();
	}

	@Test
	public void hostConnectsShowsTheServerOutputSendsCommandsAndTypedKeys() throws Exception {
		// Port 0 lets the system pick a free port, which the host is then given as its default
		// port.
		server = new ServerSocket(0);
		JTelnetClient client = new JTelnetClient();
		client.addHostButtonPressed();
		final HostNode host = (HostNode) client.getRootTreeNode().getChildAt(0);
		host.detailView.setHostName("localhost");
		host.telnet.setDefaultPort(server.getLocalPort());
		host.connect();
		assertEquals("localhost", host.toString());
		assertTrue(host.isConnected());
		// connect() has already returned, so the connection waits in the server backlog until it
		// is accepted here.
		Socket peer = server.accept();
		OutputStream toClient = peer.getOutputStream();
		toClient.write("Welcome\r\n".getBytes());
		toClient.flush();
		// Server output reaches the text area asynchronously, so the test polls until it shows.
		Gui.await(new Callable<Boolean>() {
			public Boolean call() {
				return host.textArea.getText().contains("Welcome");
			}
		});

		host.addCommandNode();
		CommandNode command = (CommandNode) host.getChildAt(0);
		command.setCommand("ls -l");
		client.setCurrentHostNode(host);
		host.sendCommand(command.getCommand());
		InputStream fromClient = peer.getInputStream();
		// the client's telnet stream may send the newline as CR LF
		assertEquals("ls -l", readUntil(fromClient, "\n").trim());

		edt(new Runnable() {
			public void run() {
				// what the text area does with a typed key: its listeners, then its key bindings
				KeyEvent typed = new KeyEvent(host.textArea, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'x');
				for (java.awt.event.KeyListener l : host.textArea.getKeyListeners())
					l.keyTyped(typed);
				javax.swing.SwingUtilities.processKeyBindings(typed);
			}
		});
		assertEquals("x", readUntil(fromClient, "x"));
		// the key goes to the host only; the console shows what the host echoes
		assertFalse(host.textArea.getText().contains("x"));

		host.disconnect();
		assertFalse(host.isConnected());
		peer.close();
	}
}
