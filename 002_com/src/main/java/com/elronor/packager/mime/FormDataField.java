package com.elronor.packager.mime;

import com.elronor.packager.mime.sunburned.ContentDisposition;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeUtility;

/**
 * One field of multipart/form-data: the field name and the optional file name from the part's
 * Content-Disposition header, and the part's content.
 */
public class FormDataField implements MimeConstants {

	protected String fieldName = null;
	protected String fileName = null;
	protected MimeContent content = null;

	/**
	 * Constructs a FormDataField from a body part of form data.
	 * @param part javax.mail.internet.MimeBodyPart The part holding the field.
	 * @throws javax.mail.MessagingException The part has no usable content.
	 * @throws java.io.IOException An I/O error occurred.
	 */
	public FormDataField(MimeBodyPart part) throws MessagingException, IOException {

		String disposition = part.getHeader(CONTENT_DISPOSITION, null);
		if (disposition != null) {
			ContentDisposition cd = new ContentDisposition(disposition);
			fieldName = decode(cd.getParameter(NAME));
			fileName = decode(cd.getParameter(FILENAME));
		}

		Object partContent = part.getContent();
		if (!(partContent instanceof MimeContent))
			throw new MessagingException("Can't read form field of class: " + partContent.getClass().getName());
		content = (MimeContent) partContent;
		content.setPartInfo(part);
	}

	/**
	 * @return com.elronor.packager.mime.MimeContent The content of the field.
	 */
	public MimeContent getContent() {
		return content;
	}

	/**
	 * @return java.lang.String The name of the field, decoded.
	 */
	public String getFieldName() {
		return fieldName;
	}

	/**
	 * @return java.lang.String The name of the field, encoded for a header parameter.
	 */
	public String getEncodedFieldName() throws MessagingException {
		return encode(fieldName);
	}

	/**
	 * @return java.lang.String The file name of the field, decoded; null when it has none.
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * @return java.lang.String The file name of the field, encoded for a header parameter.
	 */
	public String getEncodedFileName() throws MessagingException {
		return encode(fileName);
	}

	private static String decode(String value) throws MessagingException {
		if (value == null)
			return null;
		try {
			return MimeUtility.decodeText(value);
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	private static String encode(String value) throws MessagingException {
		if (value == null)
			return null;
		try {
			return MimeUtility.encodeWord(value);
		} catch (UnsupportedEncodingException e) {
			throw new MessagingException("Encoding error", e);
		}
	}
}
