package com.elronor.packager.packaging.smime;

import com.elronor.packager.PackagerException;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.mime.InterchangeSubject;
import com.elronor.packager.mime.MessageId;
import com.elronor.packager.mime.MimeContent;
import com.elronor.packager.mime.util.MimeUtility;
import com.elronor.packager.packaging.PackagerTraceEvent;
import com.elronor.packager.packaging.mime.MimeMessageBuilder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.mail.MessagingException;

/**
 * Adds the standard S/MIME headers to a MIME message. The message ID is created once and reused.
 */
public abstract class SMimeMessageBuilder extends MimeMessageBuilder {
	protected String messageId;

	public SMimeMessageBuilder(MimeContent mimeContent, SMimePackager packager) {
		super(mimeContent, packager);
		new PackagerTraceEvent("ConstructedSMimeMessageBuilder", new StringBuffer().append(mimeContent.getClass().toString()).append(", ").append(String.valueOf(packager)).toString()).fire();
	}
	/* ***************************************** */
	public String getMessageId() throws DocumentAccessException {
		// Created lazily on first use, so the Message-ID header and the Document always get the
		// same value.
		if (messageId == null) messageId = createMessageId();
		return messageId;
	}
	/* ************************************************ */
	/**
	 * @exception javax.mail.MessagingException Will be thrown if a Mail API error occurs.
	 */
	protected void buildDateHeader() throws MessagingException {
		buildHeader("Date", getDate());
	}
	/* ************************************************ */
	/**
	 * @exception javax.mail.MessagingException Will be thrown if a Mail API error occurs.
	 */
	protected void buildFromHeader() throws MessagingException, DocumentAccessException {
		buildHeader("From", MimeUtility.quoteHeaderValue(getSenderAddress()));
	}
	/* ************************************************ */
	/**
	 * @exception javax.mail.MessagingException Will be thrown if a Mail API error occurs.
	 */
	protected void buildDefaultHeaders() throws MessagingException, DocumentAccessException {
		// The headers are built in this order. The message ID is created at the Message-ID step
		// unless getMessageId was called earlier.
		this.buildRecipientAddressHeader();
		this.buildDateHeader();
		this.buildFromHeader();
		this.buildMessageIdHeader();
		this.buildSubjectHeader();
	}
	/* **************************************************** */
	/**
	 * @exception javax.mail.MessagingException Will be thrown if a Mail API error occurs.
	 */
	protected void buildMessageIdHeader() throws MessagingException, DocumentAccessException {
		// The bracketed form is used for both the header and the value stored on the Document.
		String messageId = MimeUtility.addEnclosingAngleBrackets(getMessageId());
		buildHeader("Message-ID", messageId);
		getDocument().setMessageId(messageId);
	}
	/* ************************************************ */
	/**
	 * @exception javax.mail.MessagingException Will be thrown if a Mail API error occurs.
	 */
	protected void buildRecipientAddressHeader() throws MessagingException, DocumentAccessException {
		buildHeader("Recipient-Address", 
			MimeUtility.quoteHeaderValue(getRecipientAddress()));
	}
	/* ************************************************ */
	/**
	 * @exception javax.mail.MessagingException Will be thrown if a Mail API error occurs.
	 */
	protected void buildSubjectHeader() throws MessagingException, DocumentAccessException {
		buildHeader("Subject", getSubject());
	}
	/* ********************************** */
	/**
	 * @return java.lang.String
	 */
	protected String getDate() {
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe. Day
		// and month names are always in English.
		DateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
		// The time zone is fixed to GMT, so the zone field prints GMT whatever the host's zone is.
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		return formatter.format(new java.util.Date());
	}
	/* ************************************ */
	/**
	 * @return java.lang.String
	 */
	protected String getRecipientAddress() throws DocumentAccessException {
		return getDocument().getRecipientAddress();
	}
	/* ************************************ */
	/**
	 * @return java.lang.String
	 */
	protected String getSenderAddress() throws DocumentAccessException {
		return getDocument().getSenderAddress();
	}
	/* ******************************************** */
	/**
	 * @return com.elronor.packager.packaging.smime.SMimePackager
	 */
	protected SMimePackager getSMimePackager() {
		// This cast holds because the constructor only accepts an SMimePackager.
		return (SMimePackager) getPackager();
	}
	/* ******************************************** */
	/**
	 * @return java.lang.String
	 */
	protected String getSubject() throws DocumentAccessException {
		// The receiver ID is passed first and the sender ID second.
		return new InterchangeSubject(getTrueReceiverId(), getTrueSenderId()).toString();
	}
	/* ************************************************ */
	/**
	 * @exception com.elronor.packager.framework.DocumentAccessException Will be thrown if a Document access error occurs.
	 * @exception com.elronor.packager.PackagerException Will be thrown if a Packager-related error occurs.
	 */
	protected void initialize() throws DocumentAccessException, PackagerException {
		super.initialize();
	}
	/* *********************************************************** */
	/**
	 * @return boolean
	 */
	protected boolean isDocumentAReceipt() {
		return this.getSMimePackager().isDocumentAReceipt();
	}
	/* *********************************************************** */
	/**
	 * @return java.lang.String
	 */
	protected String createMessageId() throws DocumentAccessException {
		// Built from the sender ID, the control ID and the global unique ID. It is only called the
		// first time getMessageId runs.
		return new MessageId(getSenderId(), getControlId(), getGlobalUniqueId()).toString();
	}
	/* ************************************************** */
	/**
	 * @return boolean
	 */
	protected boolean isTransportProtocolFTP() {
		return getSMimePackager().isTransportProtocolFTP();
	}
	/* **************************************************** */
	/**
	 * @return boolean
	 */
	protected boolean isTransportProtocolHTTP() {
		return getSMimePackager().isTransportProtocolHTTP();
	}
	/* **************************************************** */
	/**
	 * @return boolean
	 */
	protected boolean isTransportProtocolSMTP() {
		return getSMimePackager().isTransportProtocolSMTP();
	}
}
