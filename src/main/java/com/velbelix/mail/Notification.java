/*
 * Builds plain-text mails and sends them over SMTP, with optional attachments and authentication.
 * Every sendMail overload ends in send. send creates a session from props and sets the sender and
 * the TO and CC recipients. It then picks a single text body, or a multipart with one text part
 * per message followed by the attachment parts. Finally it connects, sends and closes the
 * transport.
 */
package com.velbelix.mail;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class Notification {
	/**
	 * Shared by all instances; turns on protocol tracing of the mail session in send.
	 */
	static boolean debug = false;
	private String urlMailServer = "mail.example";
	/**
	 * The SMTP host is put here at construction from urlMailServer, and the authenticated
	 * constructor also enables SMTP auth.
	 */
	Properties props = new Properties();
	String fromAddress;
	String smtpUsername;
	String smtpPassword;
	
	/** No authentication connection to smtp server */
	public Notification(String fromAddress) {
		this.fromAddress = fromAddress;
		props.put("mail.smtp.host", urlMailServer);
	}

	/** Authenticated connection to smtp server */
	public Notification(String fromAddress, String smtpUsername, String smtpPassword) {
		this(fromAddress);
		this.smtpUsername = smtpUsername;
		this.smtpPassword = smtpPassword;
        props.put("mail.smtp.auth","true");
	}
	
	public void setMailServer(String urlMailServer) {
	    this.urlMailServer = urlMailServer;
	}
	
	/**
	 * One message and no attachments, so send makes it the whole body rather than a multipart.
	 */
	public void sendMail(String toAddress, String ccAddress, String subject, String message) throws MessagingException {
		send(
			toAddress, 
			ccAddress, 
			subject, 
			new String[] {message},
			null);
	}

	/**
	 * Each path becomes a FileAttachment. An empty array still gives a multipart body, because
	 * attachments is then non-null.
	 */
	public void sendMail(String toAddress, String ccAddress, String subject, String[] messages, String[] attachmentPaths) throws MessagingException {
		Attachment[] attachments = new Attachment[attachmentPaths.length];	
		for (int i = 0; i < attachmentPaths.length; i++) {
			attachments[i] = new FileAttachment(attachmentPaths[i]);
		}
		send(
			toAddress, 
			ccAddress, 
			subject, 
			messages,
			attachments);
	}

	public void sendMail(String toAddress, String ccAddress, String subject, String[] messages, Attachment[] attachments) throws MessagingException {
		send(
			toAddress, 
			ccAddress, 
			subject, 
			messages,
			attachments);
	}

	private void send(String toAddress, String ccAddress, String subject, String[] messages, Attachment[] attachments) throws MessagingException {
		Session session = Session.getInstance(props, null);
		session.setDebug(debug);

		Message msg = new MimeMessage(session);
		InternetAddress from = new InternetAddress(fromAddress);
		msg.setFrom(from);

		// At least one recipient list is required.
		if (toAddress == null && ccAddress == null) {
		    throw new MessagingException("either TO address or CC address must be provided");
		}
		if (toAddress != null) {
    		// Recipients are separated by semicolons, so a string with two entries and one ';'
    		// gives two TO addresses; InternetAddress throws on a malformed entry.
    		String[] toAddresses = toAddress.split(";");
    		InternetAddress[] address = new InternetAddress[toAddresses.length];
    		for (int i = 0; i < toAddresses.length; i++) {
    		    address[i] = new InternetAddress(toAddresses[i]);
    		}
    		msg.setRecipients(Message.RecipientType.TO, address);
		}
		if (ccAddress != null) {
            String[] ccAddresses = ccAddress.split(";");
            InternetAddress[] address = new InternetAddress[ccAddresses.length];
            for (int i = 0; i < ccAddresses.length; i++) {
                address[i] = new InternetAddress(ccAddresses[i]);
            }
            msg.setRecipients(Message.RecipientType.CC, address);
        }	
		
		msg.setSubject(subject);
		// text body only
		if (messages.length == 1 && attachments == null) {
			// Reached only for exactly one message with null attachments.
			msg.setContent(messages[0], "text/plain; charset=UTF-8");
		}
		// text and/or attachments
		else {
			// Two or more messages, or any non-null attachments array, end up here; text parts go
			// first, in order, then attachments.
			MimeMultipart multipart = new MimeMultipart();
			// text parts
			for (int i = 0; i < messages.length; i++) {
				MimeBodyPart mbp = new MimeBodyPart();
				mbp.setContent(messages[i], "text/plain; charset=UTF-8");
				multipart.addBodyPart(mbp);
			}
			// attachment parts
			if (attachments != null) {
				for (int i = 0; i < attachments.length; i++) {
					Attachment attachment = attachments[i];
					multipart.addBodyPart(attachment.getMimeBodyPart());		    	
				}
			}
			msg.setContent(multipart);
		}
		
		Transport tr = session.getTransport("smtp");
		
		// Username and password stay null when the unauthenticated constructor was used.
		tr.connect(urlMailServer, smtpUsername, smtpPassword);
		// saveChanges updates the headers before sending; close sits in finally so the connection
		// is released even when sending fails.
		msg.saveChanges();
		try {
			tr.sendMessage(msg, msg.getAllRecipients());
		} finally {
			tr.close();
		}
	}
	
}
