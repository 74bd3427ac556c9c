package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.api.CompanyId;
import com.elronor.cybervan.api.DocumentType;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.api.IntegrationDocument;
import com.elronor.cybervan.api.InterchangeURL;
import com.elronor.cybervan.api.SecurityLevel;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.packager.framework.ContentType;
import com.elronor.packager.framework.Receipt;
import com.elronor.packager.framework.ReceiptRequest;
import com.elronor.packaging.PackagingSecurity;
import com.elronor.util.URLex;
import com.elronor.util.VirtualData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.security.cert.Certificate;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

public class InterchangeDocument implements IntegrationDocument, ContentReader, ControllerConstants, Serializable {
	/**
	 * Keep this value fixed, or previously serialized documents can no longer be read.
	 */
	final static long serialVersionUID = -1154324412212179682L;

	/**
	 * Transient fields are not restored by deserialization, so a deserialized instance has false
	 * here. getCorrelationId and getRefToMessageId then return the stored ids instead of querying
	 * a correlation.
	 */
	private transient boolean useStoredCorrelation = true;

	private transient Certificate certificate;
	private transient Partner partner;
	private transient com.elronor.businessprotocol.correlation.Correlation correlation;
	/**
	 * The transient collections below come back null after deserialization, because field
	 * initializers do not run for a Serializable class.
	 */
	private transient Hashtable properties = new Hashtable();
	private transient Hashtable sessionObjects = new Hashtable();
	private transient Vector receipts;
	private transient ReceiptRequest receiptRequest;
	private transient PackagingSecurity packagingSecurity;

	protected transient Company context;
	protected transient Vector extraParts = new Vector();
	protected transient boolean cleanupOnFinalize = false;

	private String messageId;
	private String senderRef;
	private String alternateAddress;
	private String fileName;
	private String contentTypeName;
	private String transportId;
	private String receiverAddress;
	private byte[] rawContent;
	private String serviceName;

	private Date deliveryDate;
	private boolean acknowledged;

	private String transportProtocol;

	private String mimeType = "SMIME";
	private String messageFormat;

	private byte[] encryptedContent;
	private String uniqueHash;
	private Date timestamp;

	private int retryCount;
	private int maxRetries;
	private boolean encrypted;
	private boolean signed;
	private boolean inverted;
	private CompanyId senderCompany = new CompanyId();
	private CompanyId receiverCompany = new CompanyId();

	private String uniqueId = IntegrationDocument.NA_LIT;
	private String correlationId = IntegrationDocument.NA_LIT;
	private String refToMessageId = IntegrationDocument.NA_LIT;
	private boolean flagged = false;
	private String transactionType = IntegrationDocument.NA_LIT;

	private int transportSize;
	private int originalSize;
	private String fingerprint = null;
	private InterchangeURL interchangeUrl = null;
	private InterchangeURL interchangeHttpsUrl = null;
	private String[] references = { "", "", "" };
	private String transport = null;
	private int sequenceId = 0;
	private String persistedName = null;
	private Vector parts = new Vector();
	private int maxSize;
	private int timeoutMinutes;

	private String standard;
	private String standardVersion;

	private boolean sendDisabled;
	private boolean sendSuppressed;
	private boolean sendForced;

	private boolean complete;
	private String contentType;
	private String contentCharset = "";

	public InterchangeDocument() {
	}

	public InterchangeDocument(Company context, InputStream contentStream, String senderId,
			String receiverId) throws Exception {
		this();
		initialize(context, contentStream, senderId, receiverId);
	}

	/**
	 * Called during creation to setup data in object.
	 */
	protected void initialize(Company context, InputStream contentStream, String senderId, String receiverId)
			throws Exception {
		try {
			this.context = context;
			// The envelope must be in parts before updateUniqueId runs, because that reads the
			// name through getPrimaryPart, which would otherwise add a new empty part. context
			// must also be set first, since updateUniqueId reads its id suffix.
			DocumentEnvelope envelope = new DocumentEnvelope(contentStream, senderId, receiverId, this);
			parts.add(envelope);

			// update unique for internal id
			updateUniqueId();
			prepareContent(envelope);
			// Cleanup is only turned on once construction has succeeded. If an earlier step
			// throws, the error goes to logError and finalize will not rewind the parts.
			setCleanupOnFinalize(true);
		} catch (Exception e) {
			logError(e);
		}
	}

	protected void prepareContent(DocumentEnvelope envelope) {
		envelope.setTitle("BINARY");
		envelope.setType("BINARY");
		envelope.setSubtype(DocumentUtils.getFileExtensionOrBinary(envelope.getOriginalName()));
	}

	/**
	 * @return the parts
	 */
	public Vector getParts() {
		return parts;
	}

	/**
	 * Returns part with given index.
	 */
	public DocumentEnvelope getPart(int i) {
		// An out-of-range index returns null instead of throwing.
		if (i < 0 || i >= parts.size()) {
			return null;
		}
		return (DocumentEnvelope) parts.elementAt(i);
	}

	/**
	 * Adds returned receipt to this document.
	 */
	public void addReceipt(Receipt receipt) {
		// Null receipts are ignored, and getReceipts returns null until the first receipt is
		// added.
		if (receipt == null) {
			return;
		}
		if (receipts == null) {
			receipts = new Vector();
		}
		receipts.add(receipt);
	}

	public Vector getReceipts() {
		return receipts;
	}

	public Company getContext() {
		return context;
	}

	public void setContext(Company context) {
		this.context = context;
	}

	/**
	 * Set the partner route associated with this document.
	 */
	public void setPartner(Partner companyRoute) {
		this.partner = companyRoute;
	}

	public void setEncrypted(boolean encrypted) {
		this.encrypted = encrypted;
	}

	public boolean isEncrypted() {
		return encrypted;
	}

	public void setSigned(boolean signed) {
		this.signed = signed;
	}

	public boolean isSigned() {
		return signed;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setMaxRetries(int maxRetries) {
		this.maxRetries = maxRetries;
	}

	public int getMaxRetries() {
		return maxRetries;
	}

	public boolean isAcknowledged() {
		return acknowledged;
	}

	public void setAcknowledged(boolean acknowledged) {
		this.acknowledged = acknowledged;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public boolean isComplete() {
		if (complete) {
			return true;
		}
		// check if document is complete (single parted... and mdn)
		return parts.size() == 1 && getType().isMdn();
	}

	public void markComplete() {
		complete = true;
	}

	public void setCertificate(Certificate x) {
		certificate = x;
	}

	public Certificate getCertificate() {
		return certificate;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String s) {
		mimeType = s;
	}

	public void setSenderRef(String senderRef) {
		this.senderRef = senderRef;
	}

	public String getSenderRef() {
		return senderRef;
	}

	/**
	 * Sets the alternate address associated with this document.
	 */
	public void setAlternateAddress(String alternateAddress) {
		this.alternateAddress = alternateAddress;
	}

	public String getAlternateAddress() {
		return alternateAddress;
	}

	public void setUniqueHash(String uniqueHash) {
		this.uniqueHash = uniqueHash;
	}

	public String getUniqueHash() {
		return uniqueHash;
	}

	/**
	 * For non-persisted data only.
	 */
	public void setReceiptRequest(ReceiptRequest receiptRequest) {
		this.receiptRequest = receiptRequest;
		if (receiptRequest != null) {
			try {
				// Only the file part of the address, as returned by URLex, is kept. If the address
				// cannot be parsed, the raw address is stored instead.
				URLex url = new URLex(receiptRequest.getReceiverAddress());
				setReceiverAddress(url.getFile());
			} catch (Exception e) {
				setReceiverAddress(receiptRequest.getReceiverAddress());
			}
		}
	}

	/**
	 * Returns name of receiver, or null if not available.
	 * 
	 * @return name of receiver or null
	 */
	public String getReceiverName() {
		try {
			StringTokenizer parser = new StringTokenizer(receiptRequest.getReceiverAddress(), "/");
			parser.nextToken();
			return parser.nextToken();
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Returns address used to route document to SEP partner. This is dependent on direction of message. Uses the
	 * sender reference for non-inverted documents when auto start is enabled, otherwise the receipt request address.
	 */
	public String getRoutingAddress() {
		// Inverted documents, and all documents when auto start is off, route by the receipt
		// request address. Without a receipt request the result is null.
		if (isInverted() || !getContext().isAutoStartEnabled()) {
			// if receipt request exists, use it
			if (receiptRequest == null) {
				return null;
			}
			return receiptRequest.getReceiverAddress();
		}

		// use default sender reference for current protocol
		return getSenderRef();
	}

	public void setContentTypeName(String contentType) {
		this.contentTypeName = contentType;
	}

	public String getContentTypeName() {
		return contentTypeName;
	}

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public String getTransportId() {
		return transportId;
	}

	public void setTransportId(String transportId) {
		this.transportId = transportId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setReceiverAddress(String receiverAddress) {
		this.receiverAddress = receiverAddress;
	}

	/**
	 * Returns destination (address) to route this message to. This is dependent on direction, protocol used, etc...
	 * Should not be confused with "sender" and "receiver".
	 */
	public String getDestination() {
		// Only an outgoing, secure-type document with auto start enabled routes to the alternate
		// address. Everything else uses the stored receiver address.
		if (isInverted() == false && isSecureType() == true && getContext().isAutoStartEnabled()) {
			return getAlternateAddress();
		}
		return receiverAddress;
	}

	/**
	 * @return the serviceName
	 */
	public String getServiceName() {
		return serviceName;
	}

	/**
	 * @param serviceName
	 *            the serviceName to set
	 */
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setRawContent(byte[] rawContent) {
		this.rawContent = rawContent;
	}

	public byte[] getRawContent() {
		return rawContent;
	}

	public void setEncryptedContent(byte[] encryptedContent) {
		this.encryptedContent = encryptedContent;
	}

	public byte[] getEncryptedContent() {
		return encryptedContent;
	}

	public void setTransportProtocol(String transportProtocol) {
		this.transportProtocol = transportProtocol;
	}

	public String getTransportProtocol() {
		return transportProtocol;
	}

	public void setMessageFormat(String s) {
		messageFormat = s;
	}

	public String getMessageFormat() {
		return messageFormat;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getMessageId() {
		return messageId;
	}

	protected void finalize() {
		// Parts are only rewound if construction through initialize finished, or a subclass
		// enabled cleanup.
		if (cleanupOnFinalize) {
			// release resources from parts
			releaseParts();
		}
	}

	/**
	 * Releases resources of parts (for potential garbage collection).
	 */
	protected void releaseParts() {
		for (int i = 0; i < parts.size(); i++) {
			((DocumentEnvelope) parts.get(i)).rewind();
		}
	}

	public VirtualData getData() {
		return getPrimaryPart().getContent();
	}

	/**
	 * Sets data for this document.
	 */
	public void setData(VirtualData data) {
		getPrimaryPart().setContent(data);
	}

	public static VirtualData decompress(Company context, VirtualData source, String sourceName) {
		VirtualData decompress = null;
		File tmpFile = null;
		FileOutputStream out = null;
		FileInputStream fis = null;
		// first save to file
		try {
			// use temporary filename
			tmpFile = new File(
					ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_207"), ORMUtil.getLocale(), sourceName));
			out = new FileOutputStream(tmpFile);

			// The source is read from the start regardless of its current read position. The data
			// is staged in a temporary file named from a localized pattern plus sourceName, then
			// gunzipped into new VirtualData.
			source.setReadPosMarker(0);
			// write all data to temporary file
			int i = 0;
			byte[] buffer = new byte[1024 * 40]; // 40k buffer
			// Copying stops when read returns zero or less; the 40k buffer is reused for both copy
			// loops.
			while ((i = source.read(buffer)) > 0) {
				out.write(buffer, 0, i);
			}
			out.close();

			// open input stream to see if we can decompress
			fis = new FileInputStream(tmpFile);
			GZIPInputStream gzip = new GZIPInputStream(fis);

			// decompress into new data
			decompress = new VirtualData();
			while ((i = gzip.read(buffer)) > 0) {
				decompress.write(buffer, 0, i);
			}
			gzip.close();
			fis.close();
			tmpFile.delete();
		} catch (Exception e) {
			EventLogger.logEvent(context, null, EventConstants.SOURCE_DOCUMENT, "Document", "uncompress", sourceName,
					7011, "Make sure original data was compressed using GZIP format.", null, e, true);
			try {
				if (out != null) out.close();
				if (fis != null) fis.close();
			} catch (Exception ce) {
			}
			if (tmpFile != null) tmpFile.delete();
		}
		return decompress;
	}

	/**
	 * Writes document content to a local file.
	 */
	public void writeToDisk(String filename) {
		// use part 0
		try {
			// make sure only one part
			if (parts.size() != 1) {
				throw new Exception("Cannot write multiple contents to disk");
			}
			((DocumentEnvelope) parts.firstElement()).writeToFile(filename);
		} catch (Exception e) {
			EventLogger.logEvent(context, null, EventConstants.SOURCE_DOCUMENT, "Document", "writeData", filename,
					7012, "Verify disk is not full and file has write permission.", null, e, true);
		}
	}

	/**
	 * Attaches the certificate of this document to the given partner route.
	 */
	public boolean attachCertificate(Partner send) {
		try {
			if (certificate != null) {
				// The certificate must be a CrossworksCertificate, or the cast throws.
				// Not-yet-valid and expired certificates are only printed in debug mode, and the
				// method returns true either way.
				send.addCertificate((CrossworksCertificate) certificate);
			}
		} catch (CertificateNotYetValidException e) {
			Toolbox.printStackTraceIfDebugMode(e, 512);
		} catch (CertificateExpiredException e) {
			Toolbox.printStackTraceIfDebugMode(e, 512);
		}
		return true;
	}

	/**
	 * Deletes the file stored at the path of the primary part.
	 */
	public void deleteStoredFile() {
		// delete file if path is available
		String storeName = getPath();
		if (storeName != null) {
			File f = new File(storeName);
			if (f.exists()) {
				f.delete();
			}
		}
	}

	public boolean canSend() {
		// Nothing in this class clears sendDisabled, so disableSend cannot be undone. Without a
		// partner the default is not to send.
		if (sendDisabled) {
			return false;
		}
		// default is to not send
		if (getPartner() == null) {
			return false;
		}
		return partner.getBypassRouting();
	}

	public void disableSend() {
		sendDisabled = true;
	}

	public String getContentIdentifier() {
		// This local shadows the transport field; the field is not read here. Complete documents
		// take the protocol scheme of the sender reference, and anything else falls back to the
		// partner route's transport.
		String transport = null;
		// check if complete to lookup
		if (isComplete()) {
			// lookup transport based on endpoint
			transport = TransportUtils.getProtocolScheme(getSenderRef());
		}

		if (getPartner() != null && transport == null) {
			transport = partner.getTransportType();
		}

		return transport;
	}

	public AlgorithmIdentifier getSignatureAlgorithm() {
		// if no partner, return null
		if (getPartner() == null) {
			return null;
		}
		return partner.getSignatureAlgorithm();
	}

	public AlgorithmIdentifier getDigestAlgorithm() {
		if (getPartner() == null) {
			return null;
		}
		return partner.getEncryptionAlgorithm();
	}

	public CrossworksCertificate getCertificateFor(boolean b) {
		// check for true if we are to return sig cert or enc cert
		if (b) {
			if (getPartner() == null) {
				return null;
			}
			return partner.getCertificate();
		} else {
			if (context == null) {
				return null;
			}
			return context.getCertificate();
		}
	}

	public int getKeyLength() {
		if (getPartner() == null) {
			return 0;
		}
		return partner.getRetryLimit();
	}

	public boolean isSecure() {
		if (getPartner() == null) {
			return false;
		}
		return partner.isFallbackEnabled();
	}

	public boolean requiresReceipt() {
		if (getPartner() == null) {
			return false;
		}
		return (partner.isTunnelSendable());
	}

	public boolean isAckRequired() {
		// An ebXML mime type overrides both flags: an ack is required exactly when a receipt
		// request is present. Otherwise suppression wins over forcing, and the partner setting
		// applies only when neither flag is set.
		if (getMimeType().equalsIgnoreCase("ebXML")) {
			return isEbXml();
		}
		if (sendSuppressed) {
			return false;
		} else if (sendForced) {
			return true;
		}
		// use partner value
		if (getPartner() == null) {
			return false;
		}
		return partner.isReceiptRequested();
	}

	private boolean isEbXml() {
		if (receiptRequest != null) {
			return true;
		}
		return false;
	}

	/**
	 * Suppresses acknowledgements.
	 */
	public void markSendSuppressed() {
		sendSuppressed = true;
	}

	/**
	 * Forces acknowledgements, ignoring the partner setting.
	 */
	public void markSendForced() {
		sendForced = true;
	}

	public boolean isPolicyValid() {
		if (getPartner() == null) {
			// no partner, no route
			return false;
		}
		return partner.isDirectDelivery();
	}

	/**
	 * Sets whether or not this is an outgoing or inbound document.
	 */
	public void setInverted(boolean b) {
		inverted = b;
	}

	public Partner getPartner() {
		// lookup partner if not found yet
		if (partner == null) {
			// check inverted flag
			if (inverted) {
				// An inverted document is keyed by the receiver id and a non-inverted one by the
				// sender id.
				partner = ControllerState.resolveRoute(getReceiverId());
			} else {
				partner = ControllerState.resolveRoute(getSenderId());
			}
		}
		return partner;
	}

	/**
	 * Returns the sender ID for this document. This is the <b>internal</b> sender id for the SEP. For self-describing
	 * protocols, this is the full ID including type, while for non-self describing protocols, this is just the EDIID.
	 */
	public CompanyId getSenderId() {
		return senderCompany;
	}

	/**
	 * Sets the sender id for this document. This is the <b>internal</b> sender id for the SEP. For self-describing
	 * protocols, this is the full ID including type, while for non-self describing protocols, this is just the EDIID.
	 */
	public void setSenderId(CompanyId id) {
		senderCompany = id;
	}

	/**
	 * Sets the sender EDI id for this document.
	 */
	public void setSenderEdiId(String senderId) {
		senderCompany.setEDIId(senderId);
	}

	/**
	 * Sets the sender name for this document.
	 */
	public void setSenderName(String senderName) {
		senderCompany.setName(senderName);
	}

	/**
	 * Returns <b>internal</b> receiver id for SEP. For self-describing protocols, this is the full ID including type,
	 * while for non-self describing protocols, this is just the EDIID.
	 */
	public CompanyId getReceiverId() {
		return receiverCompany;
	}

	/**
	 * Sets the receiver ID for this document. This is the <b>internal</b> receiver id for the SEP. For self-describing
	 * protocols, this is the full ID including type, while for non-self describing protocols, this is just the EDIID.
	 */
	public void setReceiverId(CompanyId id) {
		receiverCompany = id;
	}

	public void setReceiverEdiId(String edi) {
		receiverCompany.setEDIId(edi);
	}

	public void setReceiverName(String receiverName) {
		receiverCompany.setName(receiverName);
	}

	public String getControlId() {
		// use first part
		return getPrimaryPart().getTitle();
	}

	public void setControlId(String id) {
		// use primary envelope
		getPrimaryPart().setTitle(id);
	}

	public String getUniqueId() {
		return uniqueId;
	}

	public void updateUniqueId() {
		// The unique id is the primary part's file name followed by the context suffix, so "a.edi"
		// with suffix "_7" gives "a.edi_7". If either is null, the current id is kept.
		if (getName() != null && context.getIdSuffix() != null) {
			setUniqueId(new StringBuffer().append(getName()).append(context.getIdSuffix()).toString());
		}
	}

	/**
	 * Sets the correlation object for this document. The correlation object associates this document with its
	 * corresponding asynch message exchange.
	 */
	public void setCorrelation(com.elronor.businessprotocol.correlation.Correlation coor) {
		this.correlation = coor;
		// The correlation is stored even if reading its ids fails, and in that case the previous
		// ids are kept.
		try {
			this.correlationId = coor.getCorrelationId();
			this.refToMessageId = coor.getRefToMessageId();
		} catch (com.elronor.businessprotocol.correlation.CorrelationException e) {
			Toolbox.printStackTraceIfDebugMode(e);
		}
	}

	/**
	 * Returns the correlation object for this document.
	 */
	public com.elronor.businessprotocol.correlation.Correlation getCorrelation() {
		if (this.correlation == null) {
			// create correlation
			try {
				this.correlation = com.elronor.businessprotocol.correlation.CorrelationManager.getInstance()
						.getFactory()
						.createCorrelation(com.elronor.businessprotocol.correlation.CorrelationType.DOCUMENT);

				// set correlation Id
				try {
					this.correlationId = this.correlation.getCorrelationId();
				} catch (com.elronor.businessprotocol.correlation.CorrelationException e) {
					Toolbox.printStackTraceIfDebugMode(e);
				}
			} catch (com.elronor.businessprotocol.correlation.CorrelationFactoryException e) {
				Toolbox.printStackTraceIfDebugMode(e);
			}
		}
		return this.correlation;
	}

	/**
	 * Updates Correlation Id and Reference to original message ID.
	 */
	public void setCorrelationIds(String correlationId, String refToMessageId) {
		try {
			if (correlationId != null) {
				if (!correlationId.equals(IntegrationDocument.NA_LIT)) {
					this.correlationId = correlationId;
				}

			}
			if (refToMessageId != null && !refToMessageId.equals(IntegrationDocument.NA_LIT)) {
				this.refToMessageId = refToMessageId;
			}

			com.elronor.businessprotocol.correlation.CorrelationFactory cFactory = com.elronor.businessprotocol.correlation.CorrelationManager
					.getInstance().getFactory();

			// This compares against NA, not NA_LIT. An NA id allocates a fresh DOCUMENT
			// correlation; any other id is looked up through the factory. Null or NA_LIT arguments
			// above leave the current ids unchanged.
			if (this.correlationId.equals(IntegrationDocument.NA)) {
				// allocate correlation
				this.correlation = cFactory
						.createCorrelation(com.elronor.businessprotocol.correlation.CorrelationType.DOCUMENT);
				this.correlationId = this.correlation.getCorrelationId();
			} else {
				// try to recover correlation
				this.correlation = cFactory.findCorrelation(this.correlationId,
						com.elronor.businessprotocol.correlation.CorrelationType.DOCUMENT);
			}
			this.correlation.setRefToMessageId(this.refToMessageId);
		} catch (com.elronor.businessprotocol.correlation.CorrelationFactoryException e) {
			Toolbox.printStackTraceIfDebugMode(e);
		} catch (com.elronor.businessprotocol.correlation.CorrelationException e) {
			Toolbox.printStackTraceIfDebugMode(e);
		}
	}

	/**
	 * Ids can only be changed through setCorrelation or setCorrelationIds.
	 */
	public void setCorrelationId(String correlationId) throws UnsupportedOperationException {
		throw new UnsupportedOperationException();
	}

	public String getCorrelationId() {
		// return stored id if correlation lookup is disabled
		if (!useStoredCorrelation) {
			return correlationId;
		}

		// lookup using correlation
		String correlationId = null;
		// With stored lookup enabled, this may create a correlation as a side effect of
		// getCorrelation.
		try {
			correlationId = getCorrelation().getCorrelationId();
		} catch (com.elronor.businessprotocol.correlation.CorrelationException e) {
			Toolbox.printStackTraceIfDebugMode(e);
		}
		return correlationId;

	}

	public void setRefToMessageId(String refToMessageId) throws UnsupportedOperationException {
		throw new UnsupportedOperationException();
	}

	public String getRefToMessageId() {
		// return stored id if correlation lookup is disabled
		if (!useStoredCorrelation) {
			return refToMessageId;
		}
		// use correlation to get it
		String refToMessageId = null;
		try {
			refToMessageId = getCorrelation().getRefToMessageId();
		} catch (com.elronor.businessprotocol.correlation.CorrelationException e) {
			// just print error
			Toolbox.printStackTraceIfDebugMode(e);
		}
		return refToMessageId;
	}

	public void setUniqueId(String id) {
		uniqueId = id;
	}

	public DocumentType getType() {
		return getPrimaryPart().getDocumentType();
	}

	/**
	 * Same as <code>setSubtype</code> for primary part.
	 */
	public void setTypeName(String t) {
		getPrimaryPart().setSubtype(t);
	}

	/**
	 * Same as <code>setDocumentType</code> for primary part.
	 */
	public void setDocumentType(DocumentType t) {
		getPrimaryPart().setDocumentType(t);
	}

	/**
	 * Same as <code>setType</code> for primary part.
	 */
	public void setOriginalName(String name) {
		getPrimaryPart().setType(name);
	}

	/**
	 * Same as <code>getFilePath</code> for primary part.
	 */
	public String getPath() {
		return getPrimaryPart().getFilePath();
	}

	/**
	 * Same as <code>setFilePath</code> for primary part.
	 */
	public void setPath(String s) {
		getPrimaryPart().setFilePath(s);
	}

	/**
	 * Same as <code>getFileName</code> for primary part.
	 */
	public String getName() {
		return getPrimaryPart().getFileName();
	}

	/**
	 * Same as <code>setFileName</code> for primary part.
	 */
	public void setName(String s) {
		getPrimaryPart().setFileName(s);
	}

	/**
	 * Returns original name for primary part.
	 */
	public String getOriginalName() {
		return getPrimaryPart().getOriginalName();
	}

	/**
	 * Sets the original name for primary part.
	 */
	public void setEncoding(String originalName) {
		getPrimaryPart().setOriginalName(originalName);
	}

	public int getTransportSize() {
		return transportSize;
	}

	public void setTransportSize(int size) {
		transportSize = size;
	}

	public int getOriginalSize() {
		return originalSize;
	}

	public void setOriginalSize(int size) {
		originalSize = size;
	}

	public String getReference(int i) {
		// check index
		if (i >= 3) {
			return null;
		}
		return references[i];
	}

	public void setReference(int i, String s) {
		// check index
		if (i >= 3) {
			return;
		}
		references[i] = s;
	}

	public SecurityLevel getSecurityLevel() {
		return getPrimaryPart().getSecurityLevel();
	}

	public void setSecurityLevel(int level) {
		getPrimaryPart().setSecurityLevel(level);

	}

	public String getFingerprint() {
		return fingerprint;
	}

	public void setFingerprint(String f) {
		fingerprint = f;
	}

	/**
	 * This must stay equal to the length of the references array.
	 */
	public int getMaxReferences() {
		return 3;
	}

	/**
	 * Always returns null.
	 */
	public InputStream getContent() {
		return null;
	}

	public void setContent(String path) {
		getPrimaryPart().setFilePath(path);
	}

	public void setTransport(String t) {
		transport = t;
	}

	public String getTransport() {
		return transport;
	}

	/**
	 * Sets the name used to save the file locally.
	 */
	public void setPersistedName(String s) {
		persistedName = s;
	}

	/**
	 * Returns generated name used to save file locally, or the original name if none is set.
	 */
	public String getPersistedName() {
		if (persistedName == null) {
			// With no persisted name set, the primary part's original name is used.
			return getOriginalName();
		}
		return persistedName;
	}

	public void setSequenceId(int s) {
		sequenceId = s;
	}

	public int getSequenceId() {
		return sequenceId;
	}

	public void setCompressed(boolean b) {
		getPrimaryPart().setEncrypted(b);
	}

	public void setPartSigned(boolean b) {
		getPrimaryPart().setSigned(b);
	}

	public InterchangeURL getInterchangeURL() {
		return interchangeUrl;
	}

	public void setInterchangeURL(InterchangeURL url) {
		interchangeUrl = url;
	}

	public InterchangeURL getInterchangeHttpsURL() {
		// do not check for null, this may have an interchangeURL and no https
		return interchangeHttpsUrl;
	}

	public void setInterchangeHttpsURL(InterchangeURL url) {
		interchangeHttpsUrl = url;
	}

	/**
	 * Clears all parts.
	 */
	public void clearParts() {
		// reset parts
		parts = new Vector();
	}

	/**
	 * Adds a part to current list of parts.
	 * 
	 * @param content
	 *            the VirtualData for new part
	 * @return the new document envelope
	 */
	public DocumentEnvelope addPart(VirtualData content) {
		DocumentEnvelope env = new DocumentEnvelope(content);
		parts.add(env);
		return env;
	}

	/**
	 * Adds existing DocumentEnvelope to set of parts.
	 */
	public DocumentEnvelope addPart(DocumentEnvelope content) {
		parts.add(content);
		return content;
	}

	public void copyStream(InputStream iStream, VirtualData dataStream) throws Exception {
		byte[] buffer = new byte[1024 * 40]; // 40k buffer
		int i;
		// Copying stops at a read of zero or less; neither stream is closed or repositioned.
		while ((i = iStream.read(buffer)) > 0) {
			dataStream.write(buffer, 0, i);
		}
	}

	/**
	 * Returns source for event logging for current instance.
	 */
	protected String getEventSource() {
		return EventConstants.SOURCE_DOCUMENT;
	}

	/**
	 * Common error reporting during document creation.
	 */
	protected void logError(Exception e) throws Exception {
		EventLogger.logEvent(context, null, getEventSource(), getClass().getName(), getClass().getName(),
				EventConstants.EVENT_UNABLE_TO_CONSTRUCT, 7010, "Check validity of document format", null, e, true);
	}

	protected void setCleanupOnFinalize(boolean b) {
		cleanupOnFinalize = b;
	}

	/**
	 * Returns the first part in the list. This method never returns null; an empty part is added if there are no
	 * parts yet.
	 */
	public DocumentEnvelope getPrimaryPart() {
		// Every primary-part delegate (name, path, type, title, security level) goes through here.
		// Calling one on an empty document therefore adds a part, which changes parts.size() for
		// isComplete and writeToDisk.
		if (parts.size() == 0) {
			DocumentEnvelope env = new DocumentEnvelope();
			parts.add(env);
		}
		return (DocumentEnvelope) parts.firstElement();
	}

	/**
	 * Sets the cleared (unmapped) Ids used into the interchange classes.
	 */
	public void setTrueIds(String senderId, String receiverId) {
		// These calls change the existing CompanyId objects in place, so any other holder of those
		// objects sees the new ids.
		setReceiverEdiId(receiverId);
		getReceiverId().setTrueId(receiverId);
		setSenderEdiId(senderId);
		getSenderId().setTrueId(senderId);
	}

	public void setMaxSize(int maxSize) {
		// check for negative
		if (maxSize < 0) {
			return;
		}

		// set value
		this.maxSize = maxSize;
	}

	public int getMaxSize() {
		return maxSize;
	}

	public void setTimeoutMinutes(int minutes) {
		// ignore non-positive values
		if (minutes <= 0)
			return;
		this.timeoutMinutes = minutes;
	}

	public int getTimeoutMinutes() {
		return timeoutMinutes;
	}

	public long getTimeoutMillis() {
		// minutes * 60 * 1000
		return timeoutMinutes * 60 * 1000L;
	}

	public void setStandard(String standard) {
		this.standard = standard;
	}

	public String getStandard() {
		return standard;
	}

	public void setStandardVersion(String standardVersion) {
		this.standardVersion = standardVersion;
	}

	public String getStandardVersion() {
		return standardVersion;
	}

	/**
	 * Check to determine if this is a RosettaNet document. Checks for RosettaNet, version 1.1.
	 */
	public boolean isRosettaNet11() {
		if (standard == null || standardVersion == null) {
			return false;
		}

		// The standard name is compared ignoring case, but the version must be exactly "1.1".
		if (standard.equalsIgnoreCase("RosettaNet") && standardVersion.equals("1.1")) {
			return true;
		}
		return false;
	}

	/**
	 * Checks to see if this document is a CIDX version 1.1 document.
	 * 
	 * @return true if the document uses the CIDX 1.1 standard
	 */
	public boolean isCidx11() {
		if (standard == null || standardVersion == null) {
			return false;
		}

		if (standard.equalsIgnoreCase("CIDX") && standardVersion.equals("1.1")) {
			return true;
		}
		return false;
	}

	public boolean isRosettaNet() {
		if (standard == null) {
			return false;
		}

		if (standard.equalsIgnoreCase("RosettaNet")) {
			return true;
		}
		return false;
	}

	/**
	 * Sets the content charset of the interchange.
	 */
	public void setContentCharset(String charset) {
		contentCharset = charset;
	}

	/**
	 * Returns content charset of the interchange.
	 */
	public String getContentCharset() {
		// Null is normalized to "" and stored, so callers never receive null.
		if (contentCharset == null) {
			this.contentCharset = "";
		}
		return contentCharset;
	}

	public void setContentType(ContentType contentType) {
		this.contentType = contentType.getValue();
	}

	public ContentType getContentType() {
		// A missing type becomes NA_LIT, and a new ContentType is built on every call.
		if (contentType == null) {
			contentType = IntegrationDocument.NA_LIT;
		}
		return new ContentType(contentType);
	}

	public boolean isFlagged() {
		return flagged;
	}

	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	public String getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(String transactionType) {
		this.transactionType = transactionType;
	}

	public Object getSessionObject(final Object key) {
		if (this.sessionObjects == null) {
			this.sessionObjects = new Hashtable();
		}
		return this.sessionObjects.get(key);
	}

	public void setSessionObject(final Object key, final Object value) {
		if (this.sessionObjects == null) {
			this.sessionObjects = new Hashtable();
		}
		this.sessionObjects.put(key, value);
	}

	public Hashtable getProperties() {
		if (this.properties == null) {
			this.properties = new Hashtable();
		}
		return properties;
	}

	public void setProperty(final String name, final String value) {
		if (this.properties == null) {
			this.properties = new Hashtable();
		}
		this.properties.put(name, value);
	}

	private boolean isInverted() {
		return inverted;
	}

	/**
	 * Sets the packaging security for this document.
	 */
	public void setPackagingSecurity(final PackagingSecurity ps) {
		this.packagingSecurity = ps;
	}

	/**
	 * @return the packagingSecurity
	 */
	public PackagingSecurity getPackagingSecurity() {
		return packagingSecurity;
	}

	/**
	 * Is this integration document secure.
	 */
	public boolean isSecureType() {
		String contentIdentifier = getContentIdentifier();
		if (contentIdentifier == null) {
			return false;
		}
		// Only the http and https source constants from an implemented interface count as secure.
		// A null identifier, meaning no complete document and no partner, is not secure.
		return (contentIdentifier.equals(httpSource) || contentIdentifier.equals(httpsSource));
	}

}
