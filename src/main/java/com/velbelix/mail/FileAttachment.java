package com.velbelix.mail;

import java.io.File;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;

/**
 * Attachment read from a file; the mail clients show the file's name.
 */
public class FileAttachment implements Attachment {
	private String path;

	public FileAttachment(String path) {
		this.path = path;
	}

	public MimeBodyPart getMimeBodyPart() throws MessagingException {
		MimeBodyPart mbp = new MimeBodyPart();
		// The file is read only when the part's content is written, so it must still exist then.
		mbp.setDataHandler(new DataHandler(new FileDataSource(path)));
		// Only the last path element is used, so the local directories stay out of the mail.
		mbp.setFileName(new File(path).getName());
		return mbp;
	}
}
