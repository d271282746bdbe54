/*
 * Tests FTPManager and FTPFileTreeNode against an in-process fake FTP server with one user and a
 * small file system holding /docs/old.txt and /readme.txt. The tests read and change that file
 * system directly through `files`, so checks of uploads and deletions do not depend on the code
 * under test. Calls that block in a modal prompt run on another thread while the test thread
 * answers the prompt on the event thread. After each test the server stops and every shown window
 * is disposed, so a leftover dialog cannot match a later test's lookup.
 */
package com.velbelix.FTP;

import static com.velbelix.Gui.async;
import static com.velbelix.Gui.click;
import static com.velbelix.Gui.edt;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

import org.apache.commons.net.ftp.FTPFile;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.FileSystem;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

import com.velbelix.Gui;
import com.velbelix.swing.tree.JControlTree;

public class FtpTest {

	/**
	 * Gives each test its own local folder for upload sources, which JUnit deletes afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private FakeFtpServer server;
	private FileSystem files;
	/** Bytes that an ASCII transfer would change. */
	private static final byte[] BINARY = { 0, 10, 13, 10, (byte) 255, 65, 10 };

	@Before
	public void startServer() {
		server = new FakeFtpServer();
		// Port 0 lets the server pick a free port; connect reads it back, so no fixed port has to
		// be free.
		server.setServerControlPort(0);
		server.addUserAccount(new UserAccount("user", "secret", "/"));
		files = new UnixFakeFileSystem();
		files.add(new DirectoryEntry("/docs"));
		files.add(new FileEntry("/docs/old.txt", "old"));
		files.add(new FileEntry("/readme.txt", "hello"));
		server.setFileSystem(files);
		server.start();
	}

	@After
	public void stopServer() {
		// disposeAll closes any prompt a failed test left open.
		server.stop();
		Gui.disposeAll();
	}

	/**
	 * Points the client at the fake server's actual port before connecting; a wrong password makes
	 * connect throw, as the first test expects.
	 */
	private FTPManager connect(String password) throws IOException {
		FTPManager manager = new FTPManager("localhost", "user", password);
		manager.getFTPClient().setDefaultPort(server.getServerControlPort());
		manager.connect();
		return manager;
	}

	/**
	 * Reads the bytes straight from the fake file system, so a check does not go through any
	 * download code.
	 */
	private byte[] remote(String path) throws IOException {
		InputStream in = ((FileEntry) files.getEntry(path)).createInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	@Test
	public void logsInAndListsTheRootAndRefusesAWrongPassword() throws Exception {
		FTPManager manager = connect("secret");
		assertTrue(manager.isConnected());
		String names = "";
		for (FTPFile f : manager.getFTPClient().listFiles("/"))
			names += f.getName() + " ";
		// The expected order puts readme.txt before docs although docs was added to the file
		// system first.
		assertEquals("readme.txt docs ", names);
		manager.disconnect();
		assertFalse(manager.isConnected());
		try {
			connect("wrong");
			fail();
		} catch (IOException e) {
			assertEquals("invalid user name or password", e.getMessage());
		}
		FTPManager nowhere = new FTPManager("localhost", "user", "secret");
		// Opening and closing a socket on a free port yields a port with most likely no listener,
		// so connect fails before any login.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		nowhere.getFTPClient().setDefaultPort(closed.getLocalPort());
		try {
			nowhere.connect();
			fail();
		} catch (IOException e) {
			assertEquals("could not connect to server localhost", e.getMessage());
		}
	}

	@Test
	public void uploadsAFileAndAFolderTreeByteForByteCreatingMissingFolders() throws Exception {
		FTPManager manager = connect("secret");
		File single = tmp.newFile("single.bin");
		Files.write(single.toPath(), BINARY);
		// The upload is compared byte for byte against BINARY, so any line-end conversion on the
		// way would fail the check.
		manager.ftpCopyFile(single, "/single.bin");
		assertArrayEquals(BINARY, remote("/single.bin"));
		DirectoryEntry readOnly = new DirectoryEntry("/readonly");
		// A read-only folder makes the server refuse the store; the expected message names the
		// path and then, on the next line, the server's reply code.
		readOnly.setPermissionsFromString("r-xr-xr-x");
		files.add(readOnly);
		try {
			manager.ftpCopyFile(single, "/readonly/single.bin");
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("file /readonly/single.bin has not been stored\n553"));
		}

		File tree = tmp.newFolder("tree");
		new File(tree, "sub").mkdir();
		Files.write(new File(tree, "a.txt").toPath(), "line1\nline2\n".getBytes());
		Files.write(new File(tree, "sub/b.bin").toPath(), BINARY);
		// Neither /upload nor /upload/sub exists yet, so the copy must create both before storing
		// the files.
		manager.ftpCopyFile(tree, "/upload");
		assertTrue(files.isDirectory("/upload/sub"));
		assertArrayEquals("line1\nline2\n".getBytes(), remote("/upload/a.txt"));
		assertArrayEquals(BINARY, remote("/upload/sub/b.bin"));
		// The first queued message is checked, the rest are drained, and an empty queue must then
		// give null.
		assertEquals("Start FTP file copy", manager.getNextMessage());
		while (manager.hasNextMessage())
			manager.getNextMessage();
		assertNull(manager.getNextMessage());
	}

	/** Uploads a local "docs" folder whose files already exist remotely, answering each prompt. */
	private void uploadAnswering(String... answers) throws Exception {
		// The folder name holds the answer count and first answer, so each call within one test
		// gets its own folder, e.g. "docs2No" and then "docs1Cancel".
		final FTPManager manager = connect("secret");
		final File docs = tmp.newFolder("docs" + answers.length + answers[0]);
		Files.write(new File(docs, "old.txt").toPath(), "new".getBytes());
		Files.write(new File(docs, "readme.txt").toPath(), "new readme".getBytes());
		// Adds /docs/readme.txt only when missing, so both local files clash with remote ones and
		// repeated calls in one test do not add it twice.
		if (!files.exists("/docs/readme.txt"))
			files.add(new FileEntry("/docs/readme.txt", "hello"));
		// The copy runs on its own thread because it blocks in the modal "Existing file detected"
		// prompt, which this thread answers.
		Gui.Async<Object> copy = async(new Callable<Object>() {
			public Object call() throws Exception {
				manager.ftpCopyFile(docs, "/docs");
				return null;
			}
		});
		for (String answer : answers)
			if (answer.equals("Close")) {
				final Window prompt = Gui.window("Existing file detected");
				edt(new Runnable() {
					public void run() {
						prompt.dispatchEvent(new WindowEvent(prompt, WindowEvent.WINDOW_CLOSING));
					}
				});
			} else
				click("Existing file detected", answer);
		// Waits up to 15 s for the copy and rethrows anything it threw.
		copy.get();
	}

	@Test
	public void noKeepsTheRemoteFileAndCancelStopsTheCopy() throws Exception {
		// One "No" per clashing file; the single "Cancel" must leave both files unchanged, so the
		// copy stops at the first prompt.
		uploadAnswering("No", "No");
		assertEquals("old", new String(remote("/docs/old.txt")));
		assertEquals("hello", new String(remote("/docs/readme.txt")));
		uploadAnswering("Cancel");
		assertEquals("old", new String(remote("/docs/old.txt")));
		assertEquals("hello", new String(remote("/docs/readme.txt")));
		uploadAnswering("Close");
		assertEquals("old", new String(remote("/docs/old.txt")));
	}

	@Test
	public void yesAllOverwritesEveryExistingFileAfterOneAnswer() throws Exception {
		// One answer is given although two files clash, so the second clash must not prompt.
		uploadAnswering("Yes All");
		assertEquals("new", new String(remote("/docs/old.txt")));
		assertEquals("new readme", new String(remote("/docs/readme.txt")));
	}

	/**
	 * Returns null when no item has the text, which lets tests assert that a menu lacks an entry.
	 */
	private static JMenuItem item(JPopupMenu menu, String text) {
		for (Component c : menu.getComponents())
			if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(text))
				return (JMenuItem) c;
		return null;
	}

	@Test
	public void remoteTreeListsLazilyAndItsMenuCreatesRemovesAndDownloads() throws Exception {
		files.add(new FileEntry("/docs/more.txt", "more"));
		FTPManager manager = connect("secret");
		// A one-element array lets the anonymous Callable hand the tree back, since captured
		// locals cannot be assigned.
		final JControlTree[] tree = new JControlTree[1];
		// The tree, root node and model are built on the event thread; building the root lists "/"
		// through the client.
		final FTPFileTreeNode root = Gui.call(new Callable<FTPFileTreeNode>() {
			public FTPFileTreeNode call() throws Exception {
				tree[0] = new JControlTree(new javax.swing.tree.DefaultMutableTreeNode(), new JSplitPane());
				FTPFileTreeNode root = new FTPFileTreeNode(tree[0], manager.getFTPClient(), false);
				tree[0].setModel(new javax.swing.tree.DefaultTreeModel(root));
				return root;
			}
		});
		assertEquals(2, root.getChildCount());
		FTPFileTreeNode readme = (FTPFileTreeNode) root.getChildAt(0), docs = (FTPFileTreeNode) root.getChildAt(1);
		assertEquals("/docs", docs.getPath());
		assertTrue(docs.getAllowsChildren());
		// Only the start of the tooltip is compared, since the modification time varies.
		assertTrue(readme.getToolTipText().startsWith("Size 1KB / Modified "));
		assertEquals("root", root.getToolTipText());
		assertEquals("txt", FTPFileTreeNode.getExtension(readme.getFile()));
		// a root starts in the client's current folder, which the tree's expansion has moved
		manager.getFTPClient().changeWorkingDirectory("/");
		assertEquals(1, new FTPFileTreeNode(tree[0], manager.getFTPClient(), true).getChildCount());

		// download a file into the temp folder's ftp/
		assertNull(item(readme.getPopupMenu(), "Create Folder"));
		// Deleting the target first keeps a file from an earlier run from passing the check.
		File downloaded = new File(System.getProperty("java.io.tmpdir"), "ftp/readme.txt");
		downloaded.delete();
		// The file is read right after doClick returns, so the download must be done by then.
		item(readme.getPopupMenu(), "Download").doClick();
		assertEquals("hello", new String(Files.readAllBytes(downloaded.toPath())));

		// a new folder below docs; the same name again is refused and adds no node
		createFolder(docs, "made");
		// Polls because the folder may appear on the server after createFolder returns.
		Gui.await(new Callable<Boolean>() {
			public Boolean call() {
				return files.isDirectory("/docs/made");
			}
		});
		// The new folder is expected as the first child of docs.
		assertEquals("made", docs.getChildAt(0).toString());
		createFolder(docs, "made");
		// The error dialog for the duplicate name must be dismissed; docs then still has three
		// children: made, more.txt and old.txt.
		click("Fehler", "OK");
		assertEquals(3, docs.getChildCount());

		// remove a file; the root has no Remove
		assertNull(item(root.getPopupMenu(), "Remove"));
		FTPFileTreeNode old = null;
		for (int i = 0; i < docs.getChildCount(); i++)
			if (docs.getChildAt(i).toString().equals("old.txt"))
				old = (FTPFileTreeNode) docs.getChildAt(i);
		final JMenuItem remove = item(old.getPopupMenu(), "Remove");
		// Clicks on the event thread and waits for it, so the check below sees the deletion.
		edt(new Runnable() {
			public void run() {
				remove.doClick();
			}
		});
		assertFalse(files.exists("/docs/old.txt"));
		assertEquals(Arrays.asList("made", "more.txt"), Arrays.asList(docs.getChildAt(0).toString(), docs.getChildAt(1).toString()));

		// a folder is removed with all its entries
		final JMenuItem removeDocs = item(docs.getPopupMenu(), "Remove");
		// The click is queued without waiting, and await then polls until /docs is gone from the
		// server's file system.
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				removeDocs.doClick();
			}
		});
		Gui.await(new Callable<Boolean>() {
			public Boolean call() {
				return !files.exists("/docs");
			}
		});
	}

	/**
	 * Queues the "Create Folder" click because it opens the modal "Input" dialog, which would
	 * block a waiting call; the name is then typed, OK pressed, and the dialog awaited until
	 * closed.
	 */
	private static void createFolder(FTPFileTreeNode folder, final String name) {
		final JMenuItem create = item(folder.getPopupMenu(), "Create Folder");
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				create.doClick();
			}
		});
		final JTextField field = Gui.find(Gui.window("Input"), JTextField.class);
		edt(new Runnable() {
			public void run() {
				field.setText(name);
			}
		});
		click("Input", "OK");
		Gui.gone("Input");
	}
}
