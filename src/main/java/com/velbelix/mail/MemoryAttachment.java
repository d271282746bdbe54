/*
 * Wraps an in-memory object as a mail attachment, pairing it with a MIME type and a file name when
 * the body part is built.
 */
package com.velbelix.mail;

import javax.activation.DataHandler;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;

public class MemoryAttachment implements Attachment {
	public static String MIME_TYPE_TEXTUAL_DATA = "text/plain; charset=UTF-8";
	private Object obj;
	private String mimeType;
	private String fileName;
	public MemoryAttachment(Object obj, String mimeType, String fileName) {
		this.obj = obj;
		this.mimeType = mimeType;
		this.fileName = fileName;
	}

	public MimeBodyPart getMimeBodyPart() throws MessagingException {
		MimeBodyPart mbp = new MimeBodyPart();
		// The MIME type decides how obj is written out; a String with MIME_TYPE_TEXTUAL_DATA gives
		// a UTF-8 text part.
		mbp.setDataHandler(new DataHandler(obj, mimeType));
		mbp.setFileName(fileName);
		return mbp;
	}
}
