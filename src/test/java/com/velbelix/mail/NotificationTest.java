package com.velbelix.mail;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

public class NotificationTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** One port for the class: the mail session of the JVM keeps the first one it is given. */
	private static int port;
	private GreenMail smtp;

	@Before
	public void startServer() throws Exception {
		// Port 0 means no port has been chosen yet; binding port 0 lets the operating system pick
		// a free port, and the socket is closed at once so that GreenMail can bind it.
		if (port == 0)
			try (ServerSocket s = new ServerSocket(0)) {
				port = s.getLocalPort();
			}
		smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
	}

	@After
	public void stopServer() {
		smtp.stop();
	}

	private Notification notification() {
		Notification n = new Notification("monitor@example.org");
		n.setMailServer("127.0.0.1");
		// props is reached directly from this package; the port is stored as a string, as mail
		// session properties are.
		n.props.put("mail.smtp.port", String.valueOf(port));
		return n;
	}

	@Test
	public void sendsToAndCcListsWithTextPartsAndFileAndMemoryAttachments() throws Exception {
		File report = tmp.newFile("report.txt");
		Files.write(report.toPath(), "report body".getBytes());
		notification().sendMail("a@example.org;b@example.org", "c@example.org", "Job ended", new String[] { "first part", "second part" },
				new Attachment[] { new FileAttachment(report.getPath()), new MemoryAttachment("in memory", MemoryAttachment.MIME_TYPE_TEXTUAL_DATA, "memo.txt") });
		MimeMessage[] received = smtp.getReceivedMessages();
		// GreenMail keeps one copy per delivered recipient, so a, b and c give three messages with
		// the same content, and the first is enough to inspect.
		assertEquals(3, received.length);
		MimeMessage mail = received[0];
		assertEquals("Job ended", mail.getSubject());
		assertEquals("[a@example.org, b@example.org]", Arrays.toString(mail.getRecipients(Message.RecipientType.TO)));
		assertEquals("[c@example.org]", Arrays.toString(mail.getRecipients(Message.RecipientType.CC)));
		Multipart parts = (Multipart) mail.getContent();
		// The order is fixed: first the text parts as given, then the file attachment, then the
		// memory attachment.
		assertEquals(4, parts.getCount());
		assertEquals("first part", parts.getBodyPart(0).getContent());
		assertEquals("second part", parts.getBodyPart(1).getContent());
		assertEquals("report.txt", parts.getBodyPart(2).getFileName());
		assertEquals(Part.ATTACHMENT, parts.getBodyPart(2).getDisposition());
		// getBody reads the attachment's raw body, which here is the file content written above.
		assertEquals("report body", GreenMailUtil.getBody(parts.getBodyPart(2)));
		assertEquals("memo.txt", parts.getBodyPart(3).getFileName());
		assertEquals("in memory", parts.getBodyPart(3).getContent());
	}

	@Test
	public void plainMailAndFileAttachmentsByPathAndARecipientIsRequired() throws Exception {
		Notification n = notification();
		// A null CC is accepted when TO is given, and the single string becomes the whole body of
		// a plain message.
		n.sendMail("a@example.org", null, "Hi", "just text");
		assertEquals("just text", GreenMailUtil.getBody(smtp.getReceivedMessages()[0]));
		File log = tmp.newFile("job.log");
		// The path array form turns each path into an attachment that follows the single text
		// part, hence body part 1.
		n.sendMail(null, "b@example.org", "Log", new String[] { "see log" }, new String[] { log.getPath() });
		assertEquals("job.log", ((Multipart) smtp.getReceivedMessages()[1].getContent()).getBodyPart(1).getFileName());
		// With neither TO nor CC, sendMail must throw MessagingException with this exact message;
		// returning from the catch ends the test, and falling through means the mail went out.
		try {
			n.sendMail(null, null, "nobody", "x");
		} catch (MessagingException e) {
			assertEquals("either TO address or CC address must be provided", e.getMessage());
			return;
		}
		throw new AssertionError("sent without recipients");
	}

	@Test
	public void textBeyondAsciiArrivesUnchangedInPlainMailTextPartsAndMemoryAttachments() throws Exception {
		Notification n = notification();
		// Umlauts and ß must come back unchanged in a plain body, in a text part and in a textual
		// memory attachment.
		n.sendMail("a@example.org", null, "Fehler", "Datei konnte nicht geöffnet werden");
		assertEquals("Datei konnte nicht geöffnet werden", smtp.getReceivedMessages()[0].getContent());
		n.sendMail("a@example.org", null, "Grüße", new String[] { "Größe: 3 ß" },
				new Attachment[] { new MemoryAttachment("Grüße aus Köln", MemoryAttachment.MIME_TYPE_TEXTUAL_DATA, "memo.txt") });
		Multipart parts = (Multipart) smtp.getReceivedMessages()[1].getContent();
		assertEquals("Größe: 3 ß", parts.getBodyPart(0).getContent());
		assertEquals("Grüße aus Köln", parts.getBodyPart(1).getContent());
	}
}
