package com.elronor.packager.unpackaging.mime;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.CertificatePathException;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.crossworks.util.ByteUtil;
import com.elronor.packager.PackagerDecryptionException;
import com.elronor.packager.PackagerException;
import com.elronor.packager.PackagerSecurityException;
import com.elronor.packager.PackagingConfiguration;
import com.elronor.packager.digester.MessageDigestProvider;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.ContentList;
import com.elronor.packager.framework.ContentType;
import com.elronor.packager.framework.CrossworksSecurity;
import com.elronor.packager.framework.DigestAlgorithm;
import com.elronor.packager.framework.Disposition;
import com.elronor.packager.framework.DispositionDetail;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.framework.DocumentFactoryException;
import com.elronor.packager.framework.PackagerType;
import com.elronor.packager.framework.Receipt;
import com.elronor.packager.framework.ReceiptRequest;
import com.elronor.packager.framework.TransportProtocol;
import com.elronor.packager.mime.DispositionNotificationOptions;
import com.elronor.packager.mime.InterchangeSubject;
import com.elronor.packager.mime.MessageId;
import com.elronor.packager.mime.MimeConstants;
import com.elronor.packager.mime.MimeContent;
import com.elronor.packager.mime.StreamingMimeMessage;
import com.elronor.packager.mime.util.MimeUtility;
import com.elronor.packager.unpackaging.Unpackager;
import com.elronor.packager.unpackaging.UnpackagerDebugEvent;
import com.elronor.packager.unpackaging.UnpackagerErrorEvent;
import com.elronor.packager.unpackaging.UnpackagerTraceEvent;
import com.elronor.packager.util.PackagerUtility;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.util.Date;
import java.util.StringTokenizer;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.ParseException;

/**
 * A custom unpackager for MIME-encoded messages.
 *
 */

public class MimeUnpackager extends Unpackager implements MimeConstants {
	/**
	 * The MIME message received. This is the message which the MIME unpackager
	 * is unpackaging.
	 */
	protected MimeMessage mimeMsg;
	/**
	 * The transport protocol used for this message, taken from the document's
	 * consumer transport protocol.
	 */
	protected TransportProtocol transportProtocol;
	/**
	 * This flag is set by unpackageAS2Headers and stays false until then.
	 */
	protected boolean isAS2Packaging;
	/**
	 * This flag denotes whether this message is an EDIINT message or not;
	 * RosettaNet messages are not.
	 */
	protected boolean isEDIINTMessage = true;
	/**
	 * My receipt document, also known as the "document to submit to the
	 * consumer" for Receipt messages (e.g. MDNs).
	 */
	protected ApplicationDocumentAdapter receiptDocument;
	/**
	 * From information during unpackaging.
	 */
	protected String from;
	protected String to;
	protected String as2From;
	protected String as2To;
	protected String messageId;
	protected String senderId;
	protected String trueSenderId;
	protected String trueReceiverId;
	protected String controlId;
	protected String globallyUniqueId;
	protected ContentType documentType;
	protected CrossworksSecurity security;
	protected boolean wasEncrypted;
	protected boolean wasSigned;
	protected DigestAlgorithm messageDigestAlgorithm;

	/**
	 * Construct an unpackager.
	 */
	public MimeUnpackager(PackagingConfiguration unpackagingConfiguration) {
		super(unpackagingConfiguration);

		new UnpackagerTraceEvent(
				"ConstructedMimeUnpackager",
				unpackagingConfiguration).log();
	}

	public void setSecurityInfo(ContentAdapter contentAdapter) {
		// Copies the flags as recorded so far; flags set later are not reflected on the adapter.
		contentAdapter.setWasSigned(this.wasSigned);
		contentAdapter.setWasEncrypted(this.wasEncrypted);
	}

	public void setWasEncrypted(boolean wasEncrypted) {
		this.wasEncrypted = wasEncrypted;
	}

	public void setWasSigned(boolean wasSigned) {
		this.wasSigned = wasSigned;
	}

	/**
	 * Unpackage another MIME Content recursively. This method works well for
	 * multiparts, which contain Content, as well as for "singleton" MIME
	 * Content, like one of the text types (e.g. plain, html).
	 */
	public void unpackageContent(Object thing)
		throws Exception, GeneralSecurityException {
		new UnpackagerTraceEvent(
				"MimeUnpackagerUnpackagingContent",
				thing.getClass()).log();

		// Only MimeContent can be unpackaged; anything else is rejected with a MessagingException.
		if (thing instanceof MimeContent) {
			((MimeContent) thing).unpackage(this);
		}
		else {
			throw new MessagingException(
					"Can't unpackage: " + thing.getClass().toString());
		}

		new UnpackagerTraceEvent(
				"MimeUnpackagerUnpackagedContent",
				thing.getClass()).log();
	}

	/**
	 * Unpackage the root content, the top-level Content of the message.
	 */
	public void unpackageRootContent(Object thing)
		throws Exception, GeneralSecurityException {
		new UnpackagerTraceEvent(
				"MimeUnpackagerUnpackagingRootContent",
				thing.getClass()).log();

		unpackageContent(thing);

		new UnpackagerTraceEvent(
				"MimeUnpackagerUnpackagedRootContent",
				thing.getClass()).log();
	}

	/**
	 * Unpackage the root MIME content.
	 *
	 * @exception PackagerException thrown when the message can't be unpackaged
	 */
	public void unpackageDocument() throws PackagerException {
		new UnpackagerTraceEvent(
				"MimeUnpackagerUnpackagingDocument").log();

		InputStream documentContentStream = null;

		try {
			// getKeyStore and the encryption key getters read this field, so it must be set before
			// the content is unpacked.
			security = new CrossworksSecurity(this.getDocument());
			ContentList contents = getDocument().getContents();
			// Exactly one content is accepted; zero or several are rejected and reported as an
			// unexpected processing error.
			if (contents.size() != 1) {
				throw new IllegalArgumentException(
						"Expecting only one content.");
			}

			documentContentStream = contents.get(0).getStream();
			if (documentContentStream == null) {
				throw new IllegalArgumentException(
						"The content was empty.");
			}

			mimeMsg = createMimeMessage(documentContentStream);

			unpackageMimeMessageHeaders();

			Object content = mimeMsg.getContent();

			if (!(content instanceof MimeContent)) {
				throw new MessagingException(
						"Can't unpackage: " + content.getClass().toString());
			}

			MimeContent mimeContent = (MimeContent) content;
			mimeContent.setPartInfo(mimeMsg);

			// When RosettaNet headers are read, the EDIINT flag is cleared, so such messages get
			// no digest algorithm or provider. setDigest then records nothing if
			// getMessageDigestProvider returns null.
			if (this.isEDIINTMessage()) {
				// The algorithm may come from Disposition-Notification-Options, so the headers
				// must be unpacked before this call; otherwise the base class default is used.
				mimeContent.setDigestAlgorithm(
						this.getMessageDigestAlgorithmIdentifier());
				this.setMessageDigestProvider(mimeContent);
			}

			// This must run before setDigest, which reads the provider only after the content has
			// been unpacked.
			unpackageRootContent(mimeContent);

			setDigest();
		}
		catch (PackagerDecryptionException pde) {
			setReceiptDispositionDetails(
					DispositionDetail.DECRYPTION_FAILED);
			throw pde;
		}
		catch (PackagerException rethrow) {
			throw rethrow;
		}
		catch (GeneralSecurityException ex) {
			// A SignatureException maps to integrity-check-failed, a CertificatePathException to
			// authentication-failed, and any other security failure to
			// unexpected-processing-error. These details reach a receipt only if the headers
			// already requested one.
			if (ex instanceof SignatureException) {
				setReceiptDispositionDetails(
						DispositionDetail.INTEGRITY_CHECK_FAILED);
			}
			else if (ex instanceof CertificatePathException) {
				setReceiptDispositionDetails(
						DispositionDetail.AUTHENTICATION_FAILED);
			}
			else {
				setReceiptDispositionDetails(
						DispositionDetail.UNEXPECTED_PROCESSING_ERROR);
			}

			new UnpackagerErrorEvent(
					"MimeUnpackagerGeneralSecurityException",
					ex).log();

			throw new PackagerSecurityException("MIME unpackager security error", ex);
		}
		catch (Exception ex) {
			setReceiptDispositionDetails(
					DispositionDetail.UNEXPECTED_PROCESSING_ERROR);

			new UnpackagerErrorEvent(
					"MimeUnpackagerUnexpectedException",
					ex).log();

			throw new PackagerException(
					"MIME unpackager unexpected exception", ex);
		}
		finally {
			// Close failures are ignored so they never replace the exception already leaving the
			// try block.
			if (documentContentStream != null) {
				try {
					documentContentStream.close();
				}
				catch (IOException ex) {
					// Ignore exceptions due to failed closes
				}
			}
		}

		new UnpackagerTraceEvent(
				"MimeUnpackagerUnpackagedDocument").log();
	}

	/**
	 * Unpackage MIME message headers.
	 */
	public void unpackageMimeMessageHeaders()
		throws MessagingException, DocumentAccessException,
			DocumentFactoryException {
		new UnpackagerTraceEvent(
				"UnpackagingMimeMessageHeaders").log();

		// Order matters here. unpackageReceiptRequest reads isAS2Packaging, as2To and as2From, and
		// it copies messageId, this.from and this.to into the receipt, so the AS2, Message-ID,
		// From and To headers must be read before it. Values reach the document only in the last
		// step.
		unpackageAS2Headers();
		unpackageMessageId();
		unpackageFrom();
		unpackageTo();
		unpackageReceiptRequest();
		unpackageSubject();
		unpackageRosettaNetHeaders();
		setUnpackagedHeaderValuesInDocument();

		new UnpackagerTraceEvent(
				"UnpackagedMimeMessageHeaders").log();
	}

	/**
	 * Create the MIME message that we will unpackage.
	 *
	 * @param messageAsStream The MIME message in InputStream form. The entire
	 * 		message including its headers is in this InputStream.
	 */
	protected MimeMessage createMimeMessage(InputStream messageAsStream)
		throws MessagingException {
		// The message is parsed without a mail session.
		return new StreamingMimeMessage(null, messageAsStream);
	}

	/**
	 * Sets the control id.
	 *
	 * @param controlId A control id or null. Null will have no effect, i.e. it
	 * 		leaves anything previously set unmodified.
	 */
	protected void setControlId(String controlId) {
		if (controlId != null) {
			this.controlId = controlId;
		}
	}

	/**
	 * Sets the document type.
	 *
	 * @param contentType A Document type or null. Null will have no effect,
	 * 		i.e. it leaves anything previously set unmodified.
	 */
	protected void setDocumentType(ContentType contentType) {
		if (contentType != null) {
			this.documentType = contentType;
		}
	}

	/**
	 * Sets the globally unique id.
	 *
	 * @param globallyUniqueId A globally unique id or null. Null will have no
	 * 		effect, i.e. it leaves anything previously set unmodified.
	 */
	protected void setGloballyUniqueId(String globallyUniqueId) {
		if (globallyUniqueId != null) {
			this.globallyUniqueId = globallyUniqueId;
		}
	}

	/**
	 * Sets the message ID.
	 *
	 * @param messageId A message ID or null. Null will have no effect, i.e. it
	 * 		leaves anything previously set unmodified.
	 */
	protected void setMessageId(String messageId) {
		if (messageId != null) {
			this.messageId = messageId;
		}
	}

	/**
	 * Set receipt disposition details IF AND ONLY IF there is a receipt
	 * document.
	 */
	protected void setReceiptDispositionDetails(DispositionDetail dispositionCode) {
		// Exceptions are reported but swallowed, so the caller's original failure is the one that
		// gets thrown.
		try {
			ApplicationDocumentAdapter receiptAdapter = getReceiptDocument();
			if (receiptAdapter != null) {
				receiptAdapter.setReceiptDispositionDetails(dispositionCode);

				new UnpackagerDebugEvent(
						"DispositionDetailsToReceiptDocument",
						dispositionCode).log();
			}
		}
		catch (Exception ex) {
			// Report the failure without rethrowing it.
			ex.printStackTrace();

			new UnpackagerErrorEvent(
					"SettingReceiptDispositionDetails",
					ex).log();
		}
	}

	/**
	 * Sets the true receiver ID.
	 *
	 * @param trueReceiverId A true receiver ID or null. Null will have no
	 * 		effect, i.e. it leaves anything previously set unmodified.
	 */
	protected void setTrueReceiverId(String trueReceiverId) {
		if (trueReceiverId != null) {
			this.trueReceiverId = trueReceiverId;
		}
	}

	/**
	 * Sets the sender ID.
	 *
	 * @param senderId A sender ID or null. Null will have no effect, i.e. it
	 * 		leaves anything previously set unmodified.
	 */
	protected void setSenderId(String senderId) {
		if (senderId != null) {
			this.senderId = senderId;
		}
	}

	/**
	 * Sets the true sender ID.
	 *
	 * @param trueSenderId A true sender ID or null. Null will have no effect,
	 * 		i.e. it leaves anything previously set unmodified.
	 */
	protected void setTrueSenderId(String trueSenderId) {
		if (trueSenderId != null) {
			this.trueSenderId = trueSenderId;
		}
	}

	/**
	 * Sets the from address
	 *
	 * @param from A from address or null. Null will have no effect, i.e. it
	 * 		leaves anything previously set unmodified.
	 */
	protected void setFrom(String from) {
		if (from != null) {
			this.from = from;
		}
	}

	/**
	 * Get the value of the first MIME header with the given name, or null if
	 * there is none.
	 */
	protected String getHeader(String header) throws MessagingException {
		// This needs mimeMsg, so it is valid only after createMimeMessage has run in
		// unpackageDocument.
		return mimeMsg.getHeader(header, null);
	}

	/**
	 * Are we processing AS1 packaging?
	 *
	 * @return True if the message is AS1, false otherwise (AS2, unknown, etc.)
	 */
	protected boolean isAS1Packaging() {
		// Anything that is not AS2 counts as AS1, including a message whose headers have not been
		// read yet, since the flag starts false.
		return !isAS2Packaging();
	}

	/**
	 * Are we processing AS2 packaging?
	 *
	 * @return True if the message is AS2, false otherwise (AS1, unknown, etc.)
	 */
	protected boolean isAS2Packaging() {
		return isAS2Packaging;
	}

	/**
	 * This method initializes the information about the document being
	 * unpackaged.
	 */
	protected void initializeInfo() throws DocumentAccessException {
		initializeTransportInfo();
	}

	/**
	 * Determine whether packaging is AS2 or AS1.
	 *
	 * @exception MessagingException thrown when only one of the AS2 'To' and
	 * 		'From' headers is present
	 */
	protected void unpackageAS2Headers() throws MessagingException {
		// These locals shadow the from and to fields; only the unquoted values are stored, in
		// as2From and as2To.
		String from = getHeader("AS2-From");
		String to = getHeader("AS2-To");

		new UnpackagerDebugEvent(
				"AS2FromFromMessage", from).log();
		new UnpackagerDebugEvent(
				"AS2ToFromMessage", to).log();

		// Both AS2 headers mean AS2 and neither means AS1; exactly one of them is an error.
		if (from != null && to != null) {
			isAS2Packaging = true;
			setAS2From(MimeUtility.unquoteHeaderValue(from));
			setAS2To(MimeUtility.unquoteHeaderValue(to));
		}
		else if (from != null || to != null) {
			new UnpackagerErrorEvent(
					"MimeUnpackagerBadAS2",
					"Not all required headers are present").log();
			throw new MessagingException(
					"Message contains some, but not all, required AS2 headers");
		}
		else {
			isAS2Packaging = false;
		}
	}

	/**
	 * Get the transport protocol from the document's consumer transport
	 * protocol.
	 */
	protected void initializeTransportInfo() throws DocumentAccessException {
		transportProtocol = getDocument().getConsumerTransportProtocol();

		new UnpackagerDebugEvent(
				"ConsumerTransportProtocolFromDocument",
				transportProtocol).log();
	}

	protected boolean isTransportProtocolFTP() {
		// transportProtocol is set only by initializeInfo, so these checks need it to have run
		// first.
		return getTransportProtocol().isFtp();
	}

	protected boolean isTransportProtocolHTTP() {
		return getTransportProtocol().isHttp();
	}

	protected boolean isTransportProtocolSMTP() {
		return getTransportProtocol().isSmtp();
	}

	/**
	 * Unpackage the rosettanet headers.
	 */
	protected void unpackageRosettaNetHeaders()
		throws MessagingException, DocumentAccessException {
		final String versionHeader = "X-RN-Version";
		final String responseTypeHeader = "X-RN-Response-Type";

		String rnVersion = getHeader(versionHeader);
		String rnResponseType = getHeader(responseTypeHeader);

		// No X-RN-Version header, do nothing.
		if (rnVersion == null) {
			return;
		}

		// The header must be "name/version"; for example, "RosettaNet/02.00" yields the tokens
		// "RosettaNet" and "02.00". Consecutive slashes act as one delimiter, so
		// "RosettaNet//02.00" also gives two tokens.
		StringTokenizer st = new StringTokenizer(rnVersion, "/");
		if (st.countTokens() != 2) {
			throw new MessagingException(
					"Invalid " + versionHeader + " header: " + rnVersion);
		}

		String rosettanet = st.nextToken();
		String version = st.nextToken();

		// The name is matched ignoring case and the version exactly; any other pair is rejected.
		if ("rosettanet".equalsIgnoreCase(rosettanet) &&
				"02.00".equals(version)) {
			setPackagingType(PackagerType.ROSETTANET, "02.00");
			// Clearing this flag makes unpackageDocument skip the digest algorithm and provider
			// setup.
			setIsEDIINTMessage(false);

			// A missing response type counts as async. Any value other than async or sync, in any
			// letter case, is rejected.
			if (rnResponseType == null ||
					rnResponseType.equalsIgnoreCase("async")) {
				getDocument().setSynchronousReplyRequested(false);
			}
			else if (rnResponseType.equalsIgnoreCase("sync")) {
				getDocument().setSynchronousReplyRequested(true);
			}
			else {
				throw new MessagingException(
						"Invalid " + responseTypeHeader + " header: " + rnResponseType);
			}
		}
		else {
			throw new MessagingException(
					"Invalid " + versionHeader +" header: " + rnVersion);
		}
	}

	/**
	 * Get the 'From' header value from the MIME message
	 */
	protected void unpackageFrom() throws MessagingException {
		setFrom(MimeUtility.unquoteHeaderValue(getHeader("From")));
	}

	/**
	 * Get my transport protocol.
	 */
	protected TransportProtocol getTransportProtocol() {
		return transportProtocol;
	}

	/**
	 * set values into the unpackaged document.
	 */
	protected void setUnpackagedHeaderValuesInDocument()
		throws DocumentAccessException {
		if (messageId != null) {
			getDocument().setMessageId(messageId);
		}

		// A sender ID taken from the Message-ID takes precedence over AS2-From.
		if (senderId != null) {
			getDocument().setSenderId(senderId);
		}
		else if (as2From != null) {
			getDocument().setSenderId(as2From);
		}

		if (trueSenderId != null) {
			getDocument().setTrueSenderId(trueSenderId);
		}
		if (trueReceiverId != null) {
			getDocument().setTrueReceiverId(trueReceiverId);
		}
		if (controlId != null) {
			getDocument().setControlId(controlId);
		}
		if (globallyUniqueId != null) {
			getDocument().setGlobalUniqueId(globallyUniqueId);
		}
		if (documentType != null) {
			getDocument().setType(documentType);
		}
		if (from != null) {
			getDocument().setFromAddress(from);
		}
	}

	/**
	 * Get the 'Message ID' value from the MIME message. If there is no MessageID, no error
	 * is signaled. If the MID can't be parsed into its pieces, an empty MessageId is
	 * used for them instead.
	 *
	 * @throws MessagingException thrown when the MIME headers can't be read.
	 */
	protected void unpackageMessageId() throws MessagingException {
		String messageIdString = getHeader("Message-ID");
		// Angle brackets are stripped before the value is unquoted.
		messageIdString =
				MimeUtility.unquoteHeaderValue(
						MimeUtility.stripEnclosingAngleBrackets(messageIdString));

		if (messageIdString != null) {
			MessageId messageId = null;
			try {
				new UnpackagerDebugEvent(
						"MessageIdFromMessage",
						messageIdString).log();

				messageId = new MessageId(messageIdString);
			} catch (ParseException parseException) {
				new UnpackagerDebugEvent(
						"UnparseableMessageId",
						messageIdString).log();

				// Even when the ID cannot be parsed, the whole string is still stored as the
				// message ID. Only the sender, control and unique IDs come from the empty
				// MessageId, and null parts leave earlier values in place.
				messageId = new MessageId();
			}

			setMessageId(messageIdString);
			setSenderId(messageId.getPrimaryId());
			setControlId(messageId.getControlId());
			setGloballyUniqueId(messageId.getUniqueId());
		}
	}

	/**
	 * Determine whether a receipt was requested. If so, get the reply-to
	 * address, the content of the notification options, and the type of mdn
	 * from Receipt-Delivery-Option.
	 *
	 * @throws MessagingException thrown when the headers can't be read
	 */
	protected void unpackageReceiptRequest()
		throws DocumentAccessException, DocumentFactoryException, MessagingException {
		new UnpackagerTraceEvent(
				"MimeUnpackagerUnpackagingReceiptRequest").log();

		String to = PackagerUtility.addressToURL(getHeader("Disposition-Notification-To"));
		String notOptions = getHeader("Disposition-Notification-Options");
		String syncType = getHeader("Receipt-Delivery-Option");

		new UnpackagerDebugEvent(
				"DispositionNotificationToFromReceiptRequest",
				to).log();
		new UnpackagerDebugEvent(
				"DispositionNotificationOptionsFromReceiptRequest",
				notOptions).log();
		new UnpackagerDebugEvent(
				"ReceiptDeliveryOptionFromReceiptRequest",
				syncType).log();

		// Only a Disposition-Notification-To header requests a receipt. Without it no receipt
		// document exists, and later disposition and digest updates are skipped.
		if (to != null) {
			// A receipt was requested: build the receipt request and the
			// receipt document.
			ReceiptRequest receiptRequest = new ReceiptRequest();
			receiptRequest.setTypeAsynchronousMdn();

			// AS1 requests always keep the asynchronous type and the Disposition-Notification-To
			// address.
			if (isAS2Packaging()) {
				// If there's a Receipt-Delivery-Option specified, that
				// is the MDN address; otherwise the MDN is synchronous.
				if (syncType != null) {
					to = syncType;
				}
				else {
					receiptRequest.setTypeSynchronousMdn();
				}
			}

			receiptRequest.setReceiverAddress(to);

			if (notOptions != null) {
				new UnpackagerDebugEvent(
						"NotificationOptionsFromReceiptRequest",
						notOptions).log();

				DispositionNotificationOptions options =
						new DispositionNotificationOptions(notOptions);
				DigestAlgorithm digestAlgorithm =
						PackagerUtility.digestAlgorithmMimeToInternal(
								options.getDigestAlgorithm());
				receiptRequest.setSignatureDigestAlgorithm(digestAlgorithm);
				// The requested algorithm is also used for the message digest.
				this.setMessageDigestAlgorithm(digestAlgorithm);
			}

			Receipt receipt = new Receipt();
			// The receipt starts as processed; failures later in unpackageDocument only add
			// disposition details to it.
			receipt.setDisposition(Disposition.PROCESSED);
			receipt.setOriginalMessageId(messageId);
			receipt.setConsumptionDate(new Date());
			// AS2 receipts take recipient and sender from the AS2 headers, and AS1 receipts from
			// the To and From headers, all read before this method.
			receipt.setFinalRecipient(isAS2Packaging() ? as2To : this.to);
			receipt.setSender(isAS2Packaging() ? as2From : this.from);
			receiptDocument =
				getDocumentFactory().createReceiptDocument(receiptRequest, receipt);
			getDocument().setReceiptRequest(receiptRequest);
			// receiptDocument must be set here for setReceiptDispositionDetails and
			// setReceiptDigest to have any effect.
			getDocument().applyReceipt(receiptDocument);
		}

		new UnpackagerTraceEvent(
				"MimeUnpackagerUnpackagedReceiptRequest").log();
	}

	/**
	 * Scan the Subject for the sender and receiver ids of the interchange.
	 * An unparseable subject is ignored.
	 */
	protected void unpackageSubject() throws MessagingException {
		String subjectString = getHeader("Subject");
		if (subjectString != null) {
			new UnpackagerDebugEvent(
					"SubjectFromMessage",
					subjectString).log();

			try {
				// An unparseable subject leaves the true sender and receiver IDs unset, or as they
				// were set earlier.
				InterchangeSubject subject =
					new InterchangeSubject(subjectString);
				setTrueSenderId(subject.getSenderId());
				setTrueReceiverId(subject.getReceiverId());
			}
			catch (ParseException parseException) {
				// Unparseable subject is benign, not worthy of an exception.
			}
		}
	}

	public void setSigningCertificate(Certificate certificate) throws PackagerException, DocumentAccessException {
		this.getDocument().setSigningCertificate(certificate);
	}

	/**
	 * security is created only in unpackageDocument; before that, this method and the key alias
	 * and password getters throw a NullPointerException.
	 */
	public CycloneKeyStore getKeyStore() {
		return this.security.getKeyStore();
	}

	/**
	 * @return ApplicationDocumentAdapter
	 */
	protected ApplicationDocumentAdapter getReceiptDocument() {
		return receiptDocument;
	}

	public String getEncryptionKeyAlias() {
		return security.getEncryptionKeyAlias();
	}

	public String getEncryptionKeyPassword() {
		return security.getEncryptionKeyPassword();
	}

	/**
	 * @param isEDIINTMessage The isEDIINTMessage to set
	 */
	protected void setIsEDIINTMessage(boolean isEDIINTMessage) {
		this.isEDIINTMessage = isEDIINTMessage;
	}

	/**
	 * @return boolean
	 */
	protected boolean isEDIINTMessage() {
		return isEDIINTMessage;
	}

	/**
	 * Get the digest algorithm and digest from the document body and set the
	 * digest values into the unpackaged document and, if there is one, the
	 * receipt.
	 */
	protected void setDigest() throws DocumentAccessException {
		// A null provider leaves both the document and receipt digests unset.
		MessageDigestProvider provider = getMessageDigestProvider();
		if (provider != null) {
			DigestAlgorithm digestAlgorithm =
					PackagerUtility.digestAlgorithmIdentifierToInternal(
							provider.getDigestAlgorithm());
			byte[] digest = provider.getDigest();

			setDocumentDigest(digestAlgorithm, digest);
			setReceiptDigest(digestAlgorithm, digest);
		}
	}

	protected void setDocumentDigest(
			DigestAlgorithm digestAlgorithm,
			byte[] digest)
		throws DocumentAccessException {
		getDocument().setDigestAlgorithm(digestAlgorithm);
		getDocument().setDigest(digest);

		new UnpackagerDebugEvent(
				"DigestAlgorithmToUnpackagedDocument",
				digestAlgorithm).log();
		new UnpackagerDebugEvent(
				"DigestToUnpackagedDocument",
				digest == null ? "null" : ByteUtil.bytesToHex(digest)).log();
	}

	protected void setReceiptDigest(
			DigestAlgorithm digestAlgorithm,
			byte[] digest)
		throws DocumentAccessException {
		// Only a requested receipt receives the digest.
		ApplicationDocumentAdapter receiptAdapter = getReceiptDocument();
		if (receiptAdapter != null) {
			receiptAdapter.setReceiptDigestAlgorithm(digestAlgorithm);
			receiptAdapter.setReceiptDigest(digest);

			new UnpackagerDebugEvent(
					"DigestAlgorithmToReceiptDocument",
					digestAlgorithm).log();
			new UnpackagerDebugEvent(
					"DigestToReceiptDocument",
					digest == null ? "null" : ByteUtil.bytesToHex(digest)).log();
		}
	}

	/**
	 * Null leaves the previous value, like the other setters in this class.
	 */
	protected void setTo(String string) {
		if (string != null) {
			to = string;
		}
	}

	protected void setAS2From(String string) {
		if (string != null) {
			as2From = string;
		}
	}

	protected void setAS2To(String string) {
		if (string != null) {
			as2To = string;
		}
	}

	/**
	 * Get the 'To' header value from the MIME message.
	 */
	protected void unpackageTo() throws MessagingException {
		setTo(MimeUtility.unquoteHeaderValue(getHeader("To")));
	}

	/**
	 * @param messageDigestAlgorithm The messageDigestAlgorithm to set.
	 */
	protected void setMessageDigestAlgorithm(DigestAlgorithm messageDigestAlgorithm) {
		this.messageDigestAlgorithm = messageDigestAlgorithm;
	}

	/**
	 * @return AlgorithmIdentifier
	 */
	public AlgorithmIdentifier getMessageDigestAlgorithmIdentifier()
		throws DocumentAccessException {
		// The base class algorithm is used only when no receipt options named an algorithm.
		return messageDigestAlgorithm == null ?
					super.getMessageDigestAlgorithmIdentifier() :
					PackagerUtility.digestAlgorithmInternalToIdentifier(
							messageDigestAlgorithm);
	}
}
