/*
 * Supplies one MIME body part that can be added to a multipart mail.
 */
package com.velbelix.mail;

import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;

public interface Attachment {
	public MimeBodyPart getMimeBodyPart() throws MessagingException;
}
