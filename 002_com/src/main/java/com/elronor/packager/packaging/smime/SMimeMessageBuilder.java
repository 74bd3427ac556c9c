package com.elronor.packager.packaging.smime;

import com.elronor.packager.PackagerException;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.framework.ReceiptRequest;
import com.elronor.packager.mime.DispositionNotificationOptions;
import com.elronor.packager.mime.InterchangeSubject;
import com.elronor.packager.mime.MessageId;
import com.elronor.packager.mime.MimeContent;
import com.elronor.packager.mime.util.MimeUtility;
import com.elronor.packager.packaging.PackagerDebugEvent;
import com.elronor.packager.packaging.PackagerTraceEvent;
import com.elronor.packager.packaging.mime.MimeMessageBuilder;
import com.elronor.packager.util.PackagerUtility;
import com.elronor.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.mail.MessagingException;

/**
 * The SMimeMessageBuilder is responsible for building the S/MIME message.
 * 
 */
public class SMimeMessageBuilder
	extends MimeMessageBuilder
{
	/**
	 * The MDN address.
	 */
	protected String mdnAddress;
	/**
	 * The MDN options.
	 */
	protected String mdnOptions;
	/**
	 * The receipt delivery option.
	 */
	protected String receiptDeliveryOption;
	/**
	 * The message ID.
	 */
	protected String messageId;
/**
 * S/MimeMessageBuilder constructor.
 * @param builtContent com.elronor.packager.mime.MimeContent
 */
public SMimeMessageBuilder(MimeContent builtContent, SMimePackager packager) {
	super(builtContent,packager);
	new PackagerTraceEvent("ConstructedSMimeMessageBuilder",
		builtContent.getClass().toString() + ", " + packager).log();
}
/**
 * Get the message ID.
 * @return The message ID.
 */
public String getMessageId() throws DocumentAccessException {
	// The ID is created once and cached, so the Message-ID header and the ID stored on the
	// document always match.
	if (messageId == null) messageId = createMessageId();
	return messageId;
}
/**
 * Build the date header.
 * @exception javax.mail.MessagingException
 */
protected void buildDateHeader() throws MessagingException {
	buildHeader("Date",getDate());
}
/**
 * Build the MDN headers. These headers are used to request MDNs.
 * @exception javax.mail.MessagingException
 */
protected void buildDispositionNotificationHeaders() throws MessagingException {
	// These values stay null when no MDN is requested, when the document is a receipt, or when no
	// options are given.
	buildHeader(
		"Disposition-Notification-To",
		getMdnAddress()
	);
	buildHeader(
		"Disposition-Notification-Options",
		getMdnOptions()
	);
	buildHeader(
		"Receipt-Delivery-Option",
		getReceiptDeliveryOption()
	);
}
/**
 * Build the from Header.
 * @exception javax.mail.MessagingException
 */
protected void buildFromHeader() throws MessagingException, DocumentAccessException {
	buildHeader(
		"From",
		MimeUtility.quoteHeaderValue(getSenderAddress())
	);
}
/**
 * Build the header fields that always need to be set.
 * @exception javax.mail.MessagingException
 */
protected void buildDefaultHeaders() throws MessagingException, DocumentAccessException {
	// Headers are added in this order. AS2-From and AS2-To are added only for AS2 (HTTP)
	// packaging.
	buildRecipientAddressHeader();
	buildDateHeader();
	buildFromHeader();
	buildMessageIdHeader();
	buildSubjectHeader();
	buildDispositionNotificationHeaders();
	if (isAS2Packaging()) buildAS2Headers();
}
/**
 * Build the message ID information.
 */
protected void buildMessageIdHeader() throws MessagingException, DocumentAccessException {
	String messageId = getMessageId();
	buildHeader(
		"Message-ID",
		MimeUtility.addEnclosingAngleBrackets(MimeUtility.quoteHeaderValue(messageId))
	);
	//
	// Also, set the message ID on the document.
	getDocument().setMessageId(messageId);
}
/**
 * Build the recipient address.
 */
protected void buildRecipientAddressHeader() throws MessagingException, DocumentAccessException {
	buildHeader(
		"Recipient-Address",
		MimeUtility.quoteHeaderValue(getRecipientAddress())
	);
}
/**
 * Build the subject header.
 * @exception javax.mail.MessagingException
 */
protected void buildSubjectHeader() throws MessagingException, DocumentAccessException {
	buildHeader("Subject",getSubject());
}
/**
 * Get the date to build into the header.
 * @return The date.
 */
protected String getDate() {
	SimpleDateFormat formatter;
	// Locale.US keeps day and month names in English whatever the default locale is. Times use a
	// 24-hour clock.
	formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
	// The time is always rendered in GMT, so the zone part reads "GMT".
	formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
	return formatter.format(new Date());
}
/**
 * Return the MDN address.
 */
protected String getMdnAddress() {
	return mdnAddress;
}
/**
 * Return the MDN options.
 */
protected String getMdnOptions() {
	return mdnOptions;
}
/**
 * Return the recipient address from the partner document.
 */
protected String getRecipientAddress() throws DocumentAccessException {
	return getDocument().getRecipientAddress();
}
/**
 * Return the sender address from the partner document.
 */
protected String getSenderAddress() throws DocumentAccessException {
	return getDocument().getSenderAddress();
}
/**
 * Return the packager as an S/MIME packager, not just MIME.
 * @return The S/MIME packager.
 */
protected SMimePackager getSMimePackager() {
	return (SMimePackager) getPackager();
}
/**
 * Build the subject for the message.
 */
protected String getSubject() throws DocumentAccessException {
	String subject =
		new InterchangeSubject(
			getTrueReceiverId(),
			getTrueSenderId()
		).toString();
	return subject;
}
/**
 * Initialize the info required for building the header.
 */
protected void initialize() throws DocumentAccessException, PackagerException {
	// The superclass is initialized first, then the MDN fields, which read the receipt request
	// from the document.
	super.initialize();
	//
	initializeResponseRequestInfo();
}
/**
 * Is the document a receipt?
 * @return <code>true</code> if a receipt.
 */
protected boolean isDocumentAReceipt() {
	return getSMimePackager().isDocumentAReceipt();
}
/**
 * Return the receipt delivery option request.
 * @return The option.
 */
protected String getReceiptDeliveryOption() {
	return receiptDeliveryOption;
}
/**
 * Build the AS2 headers.
 */
protected void buildAS2Headers() throws MessagingException, DocumentAccessException {
	buildHeader(
		"AS2-From",
		MimeUtility.quoteHeaderValue(getSenderId())
	);
	buildHeader(
		"AS2-To",
		MimeUtility.quoteHeaderValue(getReceiverId())
	);
}
/**
 * Create a new message ID string.
 */
protected String createMessageId() throws DocumentAccessException {
	// The ID is built from the sender ID, the control ID and the global unique ID. It is called
	// only once per builder through getMessageId. MessageId writes it in angle brackets, which
	// buildMessageIdHeader adds itself.
	return MimeUtility.stripEnclosingAngleBrackets(new MessageId(
		getSenderId(),
		getControlId(),
		getGlobalUniqueId()
	).toString());
}
/**
 * Is this an AS1 communication?
 */
protected boolean isAS1Packaging() {
	return getSMimePackager().isAS1Packaging();
}
/**
 * Is this an AS2 communication?
 */
protected boolean isAS2Packaging() {
	return getSMimePackager().isAS2Packaging();
}
/**
 * Is the transport protocol FTP?
 */
protected boolean isTransportProtocolFTP() {
	return getSMimePackager().isTransportProtocolFTP();
}
/**
 * Is the transport protocol HTTP?
 */
protected boolean isTransportProtocolHTTP() {
	return getSMimePackager().isTransportProtocolHTTP();
}
/**
 * Is the transport protocol SMTP?
 */
protected boolean isTransportProtocolSMTP() {
	return getSMimePackager().isTransportProtocolSMTP();
}
/**
 * Initialize the MDN information.
 */
protected void initializeResponseRequestInfo()
	throws DocumentAccessException, com.elronor.packager.PackagerException
{
	//
	// Do nothing if the document is a receipt.
	if (isDocumentAReceipt()) return;
	//
	ReceiptRequest receiptRequest = getDocument().getReceiptRequest();
	//
	// If there is not a request and not a receipt indication,
	// then no need for response information.
	if (receiptRequest == null) return;
	//
	// Is there anything to do?
	if (!receiptRequest.isMdn()) return;
	//
	// If AS1, then it cannot request synchronous responses.
	if (receiptRequest.isSynchronousMdn() && isAS1Packaging()) {
		throw new com.elronor.packager.PackagerException(
			"AS1 does not allow requesting synchronous receipts");
	}
	//
	// Get the MDN address.
	mdnAddress = receiptRequest.getReceiverAddress();
	// An MDN request with a null or empty receiver address fails packaging.
	if (StringUtil.isNullOrEmpty(mdnAddress)) {
		throw new com.elronor.packager.PackagerException(
			"Receipt request missing receiver address required to build MDN request."
		);
	}
	//
	// Get the delivery option if NOT synchronous and the protocol is HTTP.
	if (isAS2Packaging() && receiptRequest.isAsynchronousMdn()) {
		//
		receiptDeliveryOption = PackagerUtility.addressToURL(mdnAddress);
		// A receipt delivery option is derived from the MDN address only for asynchronous AS2
		// requests. Otherwise it stays null.
		new PackagerDebugEvent("ReceiptDeliveryOptionFromDocument",
			receiptDeliveryOption).log();
	}
	//
	// and the options, if any.
	DispositionNotificationOptions dnOptions = 
		getDocument().getDispositionNotificationOptions();
	// Options are optional. Without them the Disposition-Notification-Options value is null.
	mdnOptions = dnOptions == null ? null : dnOptions.toString();
}
}
