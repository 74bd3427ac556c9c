package com.elronor.cybervan.controller;

import com.elronor.businessprotocol.correlation.CorrelationEntryException;
import com.elronor.businessprotocol.correlation.CorrelationManagerException;
import com.elronor.businessprotocol.correlation.CorrelationManagerFactory;
import com.elronor.businessprotocol.correlation.Direction;
import com.elronor.businessprotocol.correlation.ICorrelationEntry;
import com.elronor.businessprotocol.correlation.ICorrelationManager;
import com.elronor.businessprotocol.ebxml.msh.PackagingInfo;
import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.api.CompanyId;
import com.elronor.cybervan.api.DocumentType;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.api.IntegrationDocument;
import com.elronor.cybervan.api.InterchangeURL;
import com.elronor.cybervan.api.SecurityLevel;
import com.elronor.cybervan.controller.businessprotocol.McdSettings;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.packager.framework.ContentType;
import com.elronor.packager.framework.Receipt;
import com.elronor.packager.framework.ReceiptRequest;
import com.elronor.util.StringUtil;
import com.elronor.util.URLex;
import com.elronor.util.VirtualData;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.security.cert.Certificate;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * An integration document made of one or more parts, carrying its addressing, security, receipt
 * and correlation settings.
 */
public class IntegrationDocumentImpl
    implements
      IntegrationDocument,
      StreamCopier,
      ControllerConstants2,
      Serializable {

  // -------------------------------------------------------------------------
  //  Static Members
  // -------------------------------------------------------------------------
  static final long serialVersionUID = -1154324412212179682L;

  /**
   * True if correlation values are read through the correlation entry, false if the cached values
   * are used.
   */
  private transient boolean useCorrelationManager = true;

  /**
   * Certificate carried along with the document.
   */
  private transient Certificate certificate;

  /**
   * Delivery instructions for a document.
   * @link aggregation
   * @shapeType AggregationLink
   */
  private transient Partner partner;

  /**
   * Correlation entry of the document.
   */
  private transient ICorrelationEntry correlationEntry;

  /**
   * String depository for loose information exchange among forums.
   */
  private transient Hashtable stringAttributes = new Hashtable();

  /**
   * Object attributes attached to the document.
   */
  private transient Hashtable objectAttributes = new Hashtable();

  /**
   * Receipts attached to the document.
   */
  private transient Vector receipts;

  /**
   * Receipt request of the document.
   */
  private transient ReceiptRequest receiptRequest;

  /**
   * The company session the document belongs to.
   */
  protected transient Company session;

  /**
   * Not used by this class.
   */
  protected transient Vector unusedParts = new Vector();

  /**
   * True if the parts are released when the document is finalized.
   */
  protected transient boolean releaseOnFinalize = false;

  /**
   * The hash algorithm of the document.
   */
  private transient AlgorithmIdentifier hashAlgorithm;

  /**
   * The signing algorithm in case of signature creation or verification.
   */
  private transient AlgorithmIdentifier signatureAlgorithm;

  /**
   * The document identifier.
   */
  private String documentIdentifier;

  /**
   * The transport address for a document, design specific to transport execution.
   */
  private String transportAddress;

  /**
   * The reply address for a document, design specific to transport execution.
   */
  private String replyAddress;

  /**
   * The receiver address for a document, design specific to transport execution.
   */
  private String receiverAddress;

  /**
   * The packaging protocol for a document, design specific to transport execution.
   */
  private String protocolName;

  /**
   * The secondary address for a document, design specific to transport execution.
   */
  private String secondaryAddress;

  /**
   * The document originator name.
   */
  private String originatorName;

  /**
   * The timestamp reference of a document.
   */
  private Date timestamp;

  /**
   * The content for the document, design specific to transport execution.
   */
  private byte[] contentBytes;

  /**
   * The hash value for a document, design specific to transport execution.
   */
  private String hashValue;

  /**
   * True if flagged, false otherwise.
   */
  private boolean flagged;

  /**
   * The packaging version for a document, design specific to transport execution.
   */
  private String packagingVersion;

  /**
   * The packaging type for a document, design specific to transport execution.
   */
  private String packagingType = "SMIME";

  /**
   * The file format specifier for a document, design specific to transport execution.
   */
  private String fileFormat;

  /**
   * The digest of the document.
   */
  private byte[] digest;

  /**
   * The encoding for a document, design specific to transport execution.
   */
  private String encodingName;

  /**
   * The expiration date of the document.
   */
  private Date expirationDate;

  /**
   * The retry count of the document.
   */
  private int retryCount;

  /**
   * The current priority of the document.
   */
  private int priority;

  /**
   * True if received on this side, false if sent from this side.
   */
  private boolean receiverSide;

  /** Cached value for signed flag. */
  private Boolean signedFlag;

  /** Cached value for encrypted flag. */
  private Boolean encryptedFlag;

  /** Cached value for compressed flag. */
  private Boolean compressedFlag;

  /** Cached value for trusted flag. */
  private Boolean trustedFlag;

  /** Cached value for sequence limit. */
  private Integer sequenceLimit;

  /** ID of the sender of the document. */
  private CompanyId senderId = new CompanyId();

  /** ID of the receiver of the document. */
  private CompanyId receiverId = new CompanyId();

  /** Unique ID specifically identifying the document. */
  private String uniqueId = NA_LIT;

  /** The ID used to correlate an outbound document with an inbound response. */
  private String correlationId = NA_LIT;

  /** The message ID of another document to which this relates. */
  private String refToMessageId = null;

  /** True if an ebXML ack has been requested for this document, false otherwise. */
  private boolean ackRequested = false;

  /** Description of the document. */
  private String description = NA_LIT;

  /** Size of the document in the packaged form to be transported to a partner. */
  private int transportSize;

  /** Original size of the document received from a user. */
  private int originalSize;

  /** Fingerprint of the certificate. */
  private String fingerprint = null;

  /**
   * The interchange URL for a document.
   */
  private InterchangeURL interchangeUrl = null;

  /**
   * The interchange HTTPS URL for a document.
   */
  private InterchangeURL interchangeHttpsUrl = null;

  /** Business value references attached in order to route the document. */
  private String[] references = {"", "", ""};

  /**
   * The address with the type preceded for transport execution.
   */
  private String transport = null;

  /**
   * The sequence id of the document.
   */
  private int sequenceId = 0;

  /**
   * Name for a document, design specific to transport execution.
   */
  private String persistedName = null;

  /**
   * The parts of the document.
   */
  private Vector parts = new Vector();

  /** Retry interval of the document. */
  private int retryInterval;

  /** Receipt timeout in minutes. */
  private int timeoutMinutes;

  /** Receipt timeout in seconds. */
  private int timeoutSeconds;

  /** Business protocol name. */
  private String businessProtocol;

  /** Business protocol version. */
  private String businessProtocolVersion;

  /** True if retrieved once at least, false otherwise. */
  private boolean retrieved;

  /** If true Receipt is not generated, false otherwise. */
  private boolean suppressed;

  /** If true Receipt is generated, false otherwise. */
  private boolean forced;

  /** The content type value of the document. */
  private String contentTypeValue;

  /** The ebXML content ID for the document, design specific to transport execution. */
  private String contentId = "";

  /** True if the document has been closed, false otherwise. */
  private boolean closed = false;

  /** The ebXML service for the document, design specific to transport execution. */
  private String ebXmlService = null;

  /** The ebXML action for a document, design specific to transport execution. */
  private String ebXmlAction = null;

  /** The key-value pairs used to build the ebXML AdditionalData element. */
  private Properties userData = null;

  /**
   * Constructs an empty document.
   */
  public IntegrationDocumentImpl(
  ) {

  }

  /**
   * Constructs a document whose first part is read from the given stream.
   * @param session - {@link Company} the datasource holder object for the Enterprise.
   * @param dataStream - InputStream catching the document contents.
   * @param documentName - String name for the document to be created.
   * @param contentType - String content type of the document to be created.
   * @exception Exception If the construction error cannot be logged.
   */
  public IntegrationDocumentImpl(
                                 Company session,
                                 InputStream dataStream,
                                 String documentName,
                                 String contentType)
      throws Exception {

    // The field initializers must run before initialize uses the parts list.
    this();
    initialize(session, dataStream, documentName, contentType);

  }

  /**
   * Sets the {@link Company} handler and appends the first part coming with stream.
   * @param session - {@link Company} the datasource holder object for the Enterprise.
   * @param dataStream - InputStream catching the document contents.
   * @param documentName - String name for the document to be created.
   * @param contentType - String content type of the document to be created.
   * @exception Exception If the construction error cannot be logged.
   */
  protected void initialize(
                            Company session,
                            InputStream dataStream,
                            String documentName,
                            String contentType)
      throws Exception {

    // Errors are logged, not thrown. The object then survives with whatever was set before the
    // failure. Release on finalize stays off, and the unique id may stay NA_LIT.
    // logConstructionError itself may still throw.
    try {
      this.session = session;

      DocumentEnvelope newPart;
      newPart = new DocumentEnvelope(dataStream, documentName, contentType, this);
      parts.add(newPart);
      // This must follow the add, because getName reads the first part. It also needs session set
      // first, since buildUniqueId dereferences it.
      buildUniqueId();

      configurePart(newPart);

      // Only documents built from a stream release their parts on finalization. The empty
      // constructor leaves this off.
      setReleaseOnFinalize(true);

    } catch (Exception e) {
      logConstructionError(e);
    }
  }

  /**
   * Marks a new part as binary and derives its subtype from its original name.
   */
  protected void configurePart(
                               DocumentEnvelope newPart) {

    // A new part is labeled binary in both description and type. Its subtype comes from its
    // original name.
    newPart.setDescription("BINARY");
    newPart.setType("BINARY");
    newPart.setSubtype(DocumentUtils.getFileExtension(newPart.getOriginalName()));
  }

  /**
   * Gets the list of parts encapsulated inside this document.
   * @return the Vector of {@link DocumentEnvelope} parts.
   */
  public Vector getPartList(
  ) {

    // Returns the live Vector, so changes made by the caller change the document's parts.
    return this.parts;
  }

  /**
   * Gets the part at the given index.
   * @return the {@link DocumentEnvelope} part, or null if the index is out of range.
   */
  public DocumentEnvelope getPart(
                                  int iPartInd) {

    // Bounds are checked, and an out-of-range index returns null rather than throwing.
    if (iPartInd < 0 || iPartInd >= parts.size())
      return null;

    return (DocumentEnvelope) parts.elementAt(iPartInd);
  }

  /**
   * Associates a {@link Receipt} with this document.
   * @param receipt - the receipt to be attached.
   */
  public void addReceipt(
                         Receipt receipt) {

    // Null receipts are ignored. The list is created only on the first real receipt, so
    // getReceipts returns null until then.
    if (receipt == null)
      return;

    if (receipts == null)
      receipts = new Vector();

    receipts.addElement(receipt);
  }

  /**
   * Gets the list of {@link Receipt} objects associated with this document.
   * @return the Vector of {@link Receipt} objects.
   */
  public Vector getReceipts(
  ) {

    return this.receipts;
  }

  /**
   * Gets the session of the document.
   * @return the {@link Company} datasource holder object for the Enterprise.
   */
  public Company getSession(
  ) {

    return session;
  }

  /**
   * Sets the session for the document.
   * @param company - the {@link Company} datasource holder object for the Enterprise.
   */
  public void setSession(
                         Company company) {

    this.session = company;
  }

  /**
   * A business document does come with a delivery channel.
   * @param partner - the {@link Partner} object embodying the delivery instructions for the
   *          document.
   */
  public void setPartner(
                         Partner partner) {

    this.partner = partner;
  }

  /**
   * Marks that the message was signed.
   * @param value - indicates if the document was signed.
   */
  public void setSignedFlag(
                            boolean value) {

    this.signedFlag = new Boolean(value);
  }

  /**
   * True if the document was signed.
   * @return boolean value.
   */
  public boolean isSigned(
  ) {

    // The value is derived from the partner once and then cached, so later partner changes are
    // ignored. When nothing is cached, the partner field must already be set, because getPartner's
    // lookup is not used here. With receipts attached, the fallback setting decides.
    if (null == signedFlag) {
      if (hasReceipts())
        this.signedFlag = new Boolean(partner.isFallbackEnabled());
      else
        this.signedFlag = new Boolean(partner.isSigned());
    }

    return signedFlag.booleanValue();
  }

  /**
   * Marks that the message was encrypted.
   * @param value - indicates if the document was encrypted.
   */
  public void setEncryptedFlag(
                               boolean value) {

    this.encryptedFlag = new Boolean(value);
  }

  /**
   * True if the document was encrypted.
   * @return boolean value.
   */
  public boolean isEncrypted(
  ) {

    // Same caching rule as isSigned: computed once from the partner field, which must be set
    // unless a flag was stored first.
    if (null == encryptedFlag) {
      if (hasReceipts())
        this.encryptedFlag = new Boolean(partner.isFallbackEnabled());
      else
        this.encryptedFlag = new Boolean(partner.isSigned());
    }

    return encryptedFlag.booleanValue();
  }

  /**
   * Marks that the message was compressed.
   * @param value - indicates if the document was compressed.
   */
  public void setCompressedFlag(
                                boolean value) {

    this.compressedFlag = new Boolean(value);
  }

  /**
   * True if the document was compressed.
   * @return boolean value.
   */
  public boolean isCompressed(
  ) {

    // Computed once from the partner field and cached. The partner must be set unless
    // setCompressedFlag or resetFlags ran before.
    if (null == compressedFlag)
      this.compressedFlag = new Boolean(partner.isEncrypted());

    return compressedFlag.booleanValue();
  }

  /**
   * Marks that the message was trusted.
   * @param value - indicates if the document was trusted.
   */
  public void setTrustedFlag(
                             boolean value) {

    this.trustedFlag = new Boolean(value);
  }

  /**
   * True if the document was trusted.
   * @return boolean value.
   */
  public boolean isTrusted(
  ) {

    // Computed once from the partner field and cached. The partner must be set unless
    // setTrustedFlag or resetFlags ran before.
    if (null == trustedFlag)
      this.trustedFlag = new Boolean(partner.isEncrypted());

    return trustedFlag.booleanValue();
  }

  /**
   * Resets all security flags to false.
   */
  public void resetFlags(
  ) {

    // Storing explicit false values means the four flag getters no longer consult the partner.
    setTrustedFlag(false);
    setCompressedFlag(false);
    setEncryptedFlag(false);
    setSignedFlag(false);
  }

  /**
   * Sets the retry count attached to the document.
   * @param value - indicates the retry count initially set.
   */
  public void setRetryCount(
                            int value) {

    this.retryCount = value;
  }

  /**
   * Gets the current retry count associated with the document.
   * @return int value with retry count.
   */
  public int getRetryCount(
  ) {

    return this.retryCount;
  }

  /**
   * Explicity sets the priority of the delivery of a document.
   * @param value - indicates the priority to be effective.
   */
  public void setPriority(
                          int value) {

    this.priority = value;
  }

  /**
   * Gets the priority of a document's delivery.
   * @return int value with priority.
   */
  public int getPriority(
  ) {

    return this.priority;
  }

  /**
   * True if the document has receipts and its priority is notifiable, false otherwise.
   * @return boolean value.
   */
  public boolean isSecurityRequired(
  ) {

    // Without receipts, security is never required, whatever the priority.
    if (!hasReceipts())
      return false;

    return EventCodeMap.getInstance().isNotifiable(getPriority());
  }

  /**
   * A document can be marked off as flagged in some cases.
   * @return boolean flagged value.
   */
  public boolean isFlagged(
  ) {

    return flagged;
  }

  /**
   * Marks that if it is flagged.
   * @param yes - true if flagged, false otherwise.
   */
  public void setFlagged(
                         boolean yes) {

    this.flagged = yes;
  }

  /**
   * Explicity sets the time this document should expire.
   * @param date - indicates the expiration time for this document.
   */
  public void setExpirationDate(
                                Date date) {

    this.expirationDate = date;
  }

  /**
   * Gets the expiration date of a document.
   * @return Date the expiration date.
   */
  public Date getExpirationDate(
  ) {

    return this.expirationDate;
  }

  /**
   * True if receipts are attached to this document, false otherwise.
   * @return boolean value.
   */
  public boolean hasReceipts(
  ) {

    // Handles the list never having been created as well as an empty list.
    if (receipts == null || receipts.size() == 0)
      return false;
    else
      return true;
  }

  /**
   * True if content type is a signal type.
   * @return boolean value.
   */
  public boolean isSignal() {
    return ContentType.SIGNAL.equals(getContentType());
  }

  /**
   * True if content type is an action request.
   * @return boolean value.
   */
  public boolean isAction() {
    return ContentType.ACTION.equals(getContentType());
  }

  /**
   * True if this ebXML document has receipts, false otherwise.
   * @return boolean hasEbXmlReceipt value.
   */
  public boolean hasEbXmlReceipt(
  ) {

    if (hasReceipts() && isEbXml())
      return true;
    else
      return false;
  }

  /**
   * Does nothing.
   */
  public void resetParts(
  ) {

  }

  /**
   * Sets the certificate carried along with the document.
   */
  public void setCertificate(
                             Certificate certificate) {

    this.certificate = certificate;
  }

  /**
   * Gets the certificate carried along with the document.
   */
  public Certificate getCertificate(
  ) {

    return this.certificate;
  }

  /**
   * Gets the packaging type for a document, design specific to transport execution.
   */
  public String getPackagingType(
  ) {

    return this.packagingType;

  }

  /**
   * Sets the packaging type for a document, design specific to transport execution.
   */
  public void setPackagingType(
                               String packagingType) {

    this.packagingType = packagingType;
  }

  /**
   * Sets the transport address for a document, design specific to transport execution.
   */
  public void setTransportAddress(
                                  String transportAddress) {

    this.transportAddress = transportAddress;
  }

  /**
   * Gets the transport address for a document, design specific to transport execution.
   */
  public String getTransportAddress(
  ) {

    return this.transportAddress;
  }

  /**
   * Sets the reply address for a document, design specific to transport execution.
   */
  public void setReplyAddress(
                              String replyAddress) {

    this.replyAddress = replyAddress;
  }

  /**
   * Gets the reply address for a document, design specific to transport execution.
   */
  public String getReplyAddress(
  ) {

    return this.replyAddress;
  }

  /**
   * Sets the encoding for a document, design specific to transport execution.
   */
  public void setEncodingName(
                              String encodingName) {

    this.encodingName = encodingName;
  }

  /**
   * Gets the encoding for a document, design specific to transport execution.
   */
  public String getEncodingName(
  ) {

    return this.encodingName;
  }

  /**
   * Sets the receipt request and derives the receiver address from it.
   */
  public void setReceiptRequest(
                                ReceiptRequest receiptRequest) {

    this.receiptRequest = receiptRequest;

    /*
     * Use the file part of the receiver address, or the whole address if it cannot be parsed
     */
    if (receiptRequest != null) {
      try {
        setReceiverAddress(new URLex(receiptRequest.getReceiverAddress()).getFile());
      } catch (Exception iex) {
        receiverAddress = receiptRequest.getReceiverAddress();
      }
    }
  }

  /**
   * Gets the second segment of the receiver address of the receipt request.
   * @return String segment, or null if not available.
   */
  public String getReceiverSegment() {
    // Example: "a/b/c" gives "b". Empty tokens are skipped, so "/x/y" gives "y". A null request,
    // or an address with fewer than two segments, ends in the caught exception and returns null.
    try {
      StringTokenizer st = new StringTokenizer(receiptRequest.getReceiverAddress(), "/");
      st.nextToken();
      return st.nextToken();
    } catch (Exception e) {
      // swallowed
    }
    return null;
  }

  /**
   * Gets the receiver address for a document, design specific to transport execution.
   */
  public String getRecipientAddress(
  ) {

    // On the sending side, when the session allows outbound traffic for the sender id, the
    // transport address wins over the receipt request. The session must be set.
    if (!isReceiverSide() && getSession().isAutoStartEnabled())
      return getTransportAddress();

    if (receiptRequest == null)
      return null;

    return receiptRequest.getReceiverAddress();
  }

  /**
   * Sets the receiver address for a document, design specific to transport execution.
   */
  public void setReceiverAddress(
                                 String receiverAddress) {

    this.receiverAddress = receiverAddress;
  }

  /**
   * Sets the secondary address for a document, design specific to transport execution.
   */
  public void setSecondaryAddress(
                                  String secondaryAddress) {

    this.secondaryAddress = secondaryAddress;
  }

  /**
   * Gets the secondary address for a document, design specific to transport execution.
   */
  public String getSecondaryAddress(
  ) {

    return this.secondaryAddress;
  }

  /**
   * Gets the document arrival or creation time.
   * @return a Date value indicating when the document was established within the Enterprise.
   */
  public Date getTimestamp(
  ) {

    return this.timestamp;
  }

  /**
   * Sets the document arrival or creation time.
   * @param time - a Date value indicating when the document was established within the Enterprise.
   */
  public void setTimestamp(
                           Date time) {

    this.timestamp = time;
  }

  /**
   * Gets the name of the originator of the document.
   * @return String originator name.
   */
  public String getOriginatorName(
  ) {

    return this.originatorName;
  }

  /**
   * Sets the name of the originator of the document.
   * @param originatorName - String originator name.
   */
  public void setOriginatorName(
                                String originatorName) {

    this.originatorName = originatorName;
  }

  /**
   * Gets the protocol name for a document, design specific to transport execution.
   */
  public String getProtocolName(
  ) {

    return this.protocolName;
  }

  /**
   * Sets the protocol name for a document, design specific to transport execution.
   */
  public void setProtocolName(
                              String protocolName) {

    this.protocolName = protocolName;
  }

  /**
   * Gets the effective receiver name for a document, design specific to transport execution.
   */
  public String getEffectiveReceiver(
  ) {

    // Only a signal-type document on the sending side, with outbound allowed for the partner, uses
    // the reply address. Reads the partner field directly, so it must be set before this call.
    if (!isReceiverSide() && isSignalType() && getSession().isAutoStartEnabled())
      return getReplyAddress();

    return receiverAddress;
  }

  /**
   * Gets the hash value for a document, design specific to transport execution.
   * @return hash value.
   */
  public String getHashValue(
  ) {

    return this.hashValue;
  }

  /**
   * Sets the hash value for a document, design specific to transport execution.
   * @param hashValue the value of the hash.
   */
  public void setHashValue(
                           String hashValue) {

    this.hashValue = hashValue;
  }

  /**
   * Sets the content bytes for a document, design specific to transport execution.
   * @param contentBytes array of bytes to set.
   */
  public void setContentBytes(
                              byte[] contentBytes) {

    this.contentBytes = contentBytes;

  }

  /**
   * Gets the content for a document, design specific to transport execution.
   * @return array of bytes.
   */
  public byte[] getContentBytes(
  ) {

    return contentBytes;

  }

  /**
   * Sets the digest for a document.
   * @param digest array of bytes to set.
   */
  public void setDigest(
                        byte[] digest) {

    this.digest = digest;
  }

  /**
   * Gets the digest for a document.
   * @return array of bytes.
   */
  public byte[] getDigest(
  ) {

    return digest;

  }

  /**
   * Sets the packaging version for a document, design specific to transport execution.
   * @param version the numerical value of the version.
   */
  public void setPackagingVersion(
                                  String version) {

    this.packagingVersion = version;
  }

  /**
   * Gets the packaging version for a document, design specific to transport execution.
   * @return the version published.
   */
  public String getPackagingVersion(
  ) {

    return this.packagingVersion;
  }

  /**
   * Sets the file format for a document, design specific to transport execution.
   * @param fileFormat indicates the file format.
   */
  public void setFileFormat(
                            String fileFormat) {

    this.fileFormat = fileFormat;

  }

  /**
   * Gets the file format for a document, design specific to transport execution.
   * @return fileFormat indicates the file format.
   */
  public String getFileFormat(
  ) {

    return this.fileFormat;
  }

  /**
   * Sets the document identifier for a document, design specific to transport execution.
   * @param documentIdentifier indicates the document identifier.
   */
  public void setDocumentIdentifier(
                                    String documentIdentifier) {

    this.documentIdentifier = documentIdentifier;

  }

  /**
   * Gets the document identifier for a document, design specific to transport execution.
   * @return String indicates the document identifier.
   */
  public String getDocumentIdentifier(
  ) {

    return this.documentIdentifier;
  }

  /**
   * Releases the parts on garbage collection if so requested.
   */
  protected void finalize(
  ) {

    // Set only by initialize, so documents built another way keep their parts' data when
    // collected.
    if (releaseOnFinalize)
      releaseParts();
  }

  /**
   * Releases all parts from attached datasources.
   */
  protected void releaseParts(
  ) {

    // Clears each part's data while keeping the parts themselves in the list.
    for (int i = 0; i < parts.size(); i++) {
      ((DocumentEnvelope) parts.get(i)).resetData();
    }
  }

  /**
   * Gets the underlying data of the first part.
   * @return the {@link VirtualData} object.
   */
  public VirtualData getData(
  ) {

    // Only the first part's data is read; other parts are not affected. An empty document gets an
    // empty part first.
    return getFirstPart().getData();

  }

  /**
   * Sets the underlying data of the first part.
   * @param data the {@link VirtualData} object.
   */
  public void setData(
                      VirtualData data) {

    getFirstPart().setData(data);
  }

  /**
   * Writes the single part of the document to a file; fails if there is more than one part.
   * @param filename the file to write to.
   */
  public void writeToFile(
                          String filename) {

    try {
      // Zero parts fail here as well, since exactly one part is required. The failure is logged
      // with code 7012 and not rethrown.
      if (parts.size() != 1)
        throw new Exception("Cannot write multiple contents to disk");

      ((DocumentEnvelope) parts.firstElement()).writeToFile(filename);
    } catch (Exception e) {
      EventLogger.logEvent(session, null, EventConstants.SOURCE_DOCUMENT, "Document", "writeData", filename,
          7012, "Verify disk is not full and file has write permission.", null, e, true);
    }
  }

  /**
   * Passes the certificate carried along with the document to the given partner.
   * @param partner the partner receiving the certificate.
   * @return always true.
   */
  public boolean applyCertificate(
                                  Partner partner) {

    try {
      // The cast requires a CrossworksCertificate. Certificate validity failures are only traced in
      // debug mode, and true is returned either way.
      if (certificate != null) {
        ((CrossworksCertificate) certificate).checkValidity();
        partner.setSigningCertificate((CrossworksCertificate) certificate);
      }

    } catch (CertificateNotYetValidException e) {
      Toolbox.printStackTraceIfDebugMode(e, 512);
    } catch (CertificateExpiredException e) {
      Toolbox.printStackTraceIfDebugMode(e, 512);
    }

    return true;
  }

  /**
   * Deletes the document's file if it exists.
   */
  public void deleteFile(
  ) {

    // getPath reads the first part, so this can add an empty part. The result of delete is
    // ignored.
    String filepath = getPath();
    if (filepath != null) {
      File file = new File(filepath);
      if (file.exists()) {
        file.delete();
      }
    }
  }

  /**
   * Determines how long to keep a document once it has been acknowledged by the receiver. Uses the
   * value set up in the {@link Partner} object, or 0 once the document has been retrieved.
   * @return int retention value.
   */
  public int getRetention(
  ) {

    // Retention is 0 once the document was retrieved or when no partner is found. Otherwise it is
    // the partner's priority value.
    if (retrieved || getPartner() == null)
      return 0;
    else
      return partner.getPriority();
  }

  /**
   * Called after a document has been retrieved.
   */
  public void markRetrieved(
  ) {

    retrieved = true;
  }

  /**
   * Returns the content type name either from the protocol handler of the transport address or from
   * the partner.
   * @return the content type in terms of transport.
   */
  public String getContentTypeName(
  ) {

    String contentType = null;

    // With receipts attached, the handler for the transport address comes first. The partner's
    // transport type is used only when that gives null.
    if (hasReceipts())
      contentType = ControllerDb.getProtocolHandler(getTransportAddress());

    if (getPartner() != null && contentType == null)
      contentType = partner.getTransportType();

    return contentType;
  }

  /**
   * The hash algorithm of the document performed before it was signed.
   * @param value AlgorithmIdentifier hash algorithm.
   */
  public void setHashAlgorithm(
                               AlgorithmIdentifier value) {

    this.hashAlgorithm = value;
  }

  /**
   * Gets the hash algorithm of a document if it was signed.
   * @return AlgorithmIdentifier hash algorithm. The default comes from the partner.
   */
  public AlgorithmIdentifier getHashAlgorithm(
  ) {

    // Taken from the partner on first use and cached. Without a partner, null is returned and
    // nothing is cached, so a partner set later still supplies the value.
    if (null == hashAlgorithm) {
      if (null == partner)
        return null;

      this.hashAlgorithm = partner.getSignatureAlgorithm();
    }

    return this.hashAlgorithm;
  }

  /**
   * Sets the signing algorithm of a document if it was signed.
   * @param value AlgorithmIdentifier signature algorithm.
   */
  public void setSignatureAlgorithm(
                                    AlgorithmIdentifier value) {

    this.signatureAlgorithm = value;
  }

  /**
   * Gets the signing algorithm of a document if it was signed.
   * @return AlgorithmIdentifier signature algorithm. The default comes from the partner.
   */
  public AlgorithmIdentifier getSignatureAlgorithm(
  ) {

    // Taken from the partner on first use and cached. Without a partner, null is returned
    // uncached.
    if (null == signatureAlgorithm) {
      if (null == partner)
        return null;

      this.signatureAlgorithm = partner.getEncryptionAlgorithm();
    }

    return this.signatureAlgorithm;
  }

  /**
   * Sets the limit if the document exceeds it will be sequenced.
   * @param value the size limit.
   */
  public void setSequenceLimit(
                               int value) {

    this.sequenceLimit = new Integer(value);
  }

  /**
   * Gets the limit if the document exceeds it will be sequenced.
   * @return the size limit; the default comes from the partner.
   */
  public int getSequenceLimit(
  ) {

    // Without a partner the result is 0 and is not cached. Once a partner supplies the value, it
    // is kept for good.
    if (null == sequenceLimit) {
      if (null == partner)
        return 0;

      this.sequenceLimit = new Integer(partner.getRetryLimit());
    }

    return this.sequenceLimit.intValue();
  }

  /**
   * Returns the X509 encryption certificate of the partner or of the session.
   * @param isAttached boolean indicating if the certificate is reached via a partner.
   */
  public CrossworksCertificate getX509Certificate(
                                             boolean isAttached) {

    if (isAttached) {
      if (getPartner() == null)
        return null;
      else
        return partner.getSecondaryCertificate();
    } else {
      if (session == null)
        return null;
      else
        return session.getSecondaryCertificate();
    }
  }

  /**
   * True if security knob of the {@link Partner} is set to fallback setting.
   * @return boolean security knob of the {@link Partner}.
   */
  public boolean isFallbackEnabled(
  ) {

    if (getPartner() == null)
      return false;
    return partner.isFallbackEnabled();
  }

  /**
   * True if security knob for the direct/over-the-tunnel delivery into the {@link Partner} is set.
   * @return boolean indication by the partner's data store.
   */
  public boolean isTunnelSendable() {
    if (getPartner() == null)
      return false;
    return partner.isTunnelSendable();
  }

  /**
   * True if a receipt is requested out of this document to the partner.
   * @return boolean indication if receipt is to be generated.
   */
  public boolean requiresReceipt(
  ) {

    // For ebXML and RosettaNet, only a present receipt request decides; the suppress and force
    // marks play no part. For other protocols, suppression wins over forcing, and the partner
    // decides when neither is set.
    if (isEbXml() || isRosettaNet()) {
      return receiptRequest != null;
    }

    if (suppressed)
      return false;
    if (forced)
      return true;

    if (getPartner() == null)
      return false;
    else
      return partner.isReceiptRequested();
  }

  /**
   * Marks that no receipt is to be requested for this document.
   */
  public void markSuppressed(
  ) {

    suppressed = true;
  }

  /**
   * Marks that a receipt is to be requested for this document regardless of the partner setting.
   */
  public void markForced(
  ) {

    forced = true;
  }

  /**
   * True if the partner is set up for direct delivery.
   * @return boolean indication by the partner's data store.
   */
  public boolean isPersistent(
  ) {

    if (getPartner() == null)
      return false;

    return partner.isDirectDelivery();
  }

  /**
   * Marks whether the document was received on this side.
   * @param value - true if received on this side, false if sent from this side.
   */
  public void setReceiverSide(
                              boolean value) {

    this.receiverSide = value;
  }

  /**
   * Gets the partner of the document, looked up by receiver or sender id if not set.
   * @return the {@link Partner} object holding all delivery instructions.
   */
  public Partner getPartner(
  ) {

    // The lookup uses the receiver id on the receiving side and the sender id otherwise, so
    // setReceiverSide should run before the first call. A found partner is cached. A null result
    // is not, and the lookup repeats on the next call.
    if (partner == null) {
      if (receiverSide)
        partner = CompanyRegistry.findPartnerForId(getReceiverId());
      else
        partner = CompanyRegistry.findPartnerForId(getSenderId());
    }

    return partner;
  }

  /**
   * Gets the {@link CompanyId} embodying all identification of a document sender.
   * @return the {@link CompanyId} aggregate object holding identification.
   */
  public CompanyId getSenderId(
  ) {

    return this.senderId;
  }

  /**
   * Sets the {@link CompanyId} embodying all identification of a document sender.
   * @param id - the {@link CompanyId} aggregate object holding identification.
   */
  public void setSenderId(
                          CompanyId id) {

    this.senderId = id;
  }

  /**
   * Sets the EDI id of the sender of the document.
   * @param edi_id - string holding edi id of sender.
   */
  public void setSenderEdiId(
                             String edi_id) {

    this.senderId.setEDIId(edi_id);
  }

  /**
   * Sets the name of the sender of the document.
   * @param name - string holding name of sender.
   */
  public void setSenderName(
                            String name) {

    this.senderId.setName(name);
  }

  /**
   * Gets the {@link CompanyId} embodying all identification of a document receiver.
   * @return the {@link CompanyId} aggregate object holding identification of the prospective
   *         recipient.
   */
  public CompanyId getReceiverId(
  ) {

    return this.receiverId;
  }

  /**
   * Sets the {@link CompanyId} embodying all identification of a document receiver.
   * @param id - the {@link CompanyId} aggregate object holding identification of the prospective
   *          recipient.
   */
  public void setReceiverId(
                            CompanyId id) {

    this.receiverId = id;
  }

  /**
   * Sets the EDI id of the receiver of the document.
   * @param edi_id - string holding edi id of receiver.
   */
  public void setReceiverEdiId(
                               String edi_id) {

    this.receiverId.setEDIId(edi_id);
  }

  /**
   * Sets the name of the receiver of the document.
   * @param name - string holding name of receiver.
   */
  public void setReceiverName(
                              String name) {

    this.receiverId.setName(name);
  }

  /**
   * Gets the control id of THE document.
   * @return the control Id of the document.
   */
  public String getControlId(
  ) {

    // The control id is the first part's description. configurePart sets that to "BINARY", so a
    // stream-built document reports "BINARY" until setControlId is called.
    return (getFirstPart().getDescription());
  }

  /**
   * Sets the control id of THE document.
   * @param controlId - the control Id of the document.
   */
  public void setControlId(
                           String controlId) {

    getFirstPart().setDescription(controlId);
  }

  /**
   * Gets the unique id built upon the creation of this document.
   * @return String unique id representing the constructed instance.
   */
  public String getUniqueId(
  ) {

    return this.uniqueId;
  }

  /**
   * Builds the unique id from the document name and the session's instance id.
   */
  public void buildUniqueId(
  ) {

    // Example: name "order.xml" and instance id "A1" give the unique id "order.xmlA1". If either
    // is null the previous id, NA_LIT by default, is kept.
    if ((getName() != null) && (session.getId() != null))
      setUniqueId(getName() + session.getId());
  }

  /**
   * Sets the correlation entry for the document and takes over its correlation and message ids.
   * @param entry - the initialized {@link ICorrelationEntry} which carries correlation and message
   *          id.
   */
  public void setCorrelationEntry(
                                  ICorrelationEntry entry) {

    correlationEntry = entry;

    try {
      // The entry must not be null. If reading its ids throws, the entry is still stored but the
      // cached ids may be only partly updated.
      this.correlationId = entry.getCorrelationId();
      this.refToMessageId = entry.getRefToMessageId();
      // For a document carrying receipts, the hash value mirrors the referenced message id. The
      // same rule is applied in initCorrelation.
      if (hasReceipts())
        setHashValue(this.refToMessageId);
    } catch (CorrelationEntryException e) {
      Toolbox.printStackTraceIfDebugMode(e);
    }
  }

  /**
   * Gets the correlation entry, creating an inbound one if none is set.
   * @return entry - the {@link ICorrelationEntry} which carries correlation and message id.
   */
  public ICorrelationEntry getCorrelationEntry(
  ) {

    // The entry is created lazily as INBOUND, and its id is copied into the cached field. If the
    // manager throws, the failure is only traced in debug mode and null is returned. Nothing is
    // cached then, so the next call tries again.
    if (correlationEntry == null) {
      try {
        correlationEntry = CorrelationManagerFactory.getInstance().getCorrelationManager().create(
            Direction.INBOUND);
        try {
          this.correlationId = correlationEntry.getCorrelationId();
        } catch (CorrelationEntryException e) {
          Toolbox.printStackTraceIfDebugMode(e);
        }
      } catch (CorrelationManagerException e) {
        Toolbox.printStackTraceIfDebugMode(e);
      }
    }

    return correlationEntry;
  }

  /**
   * Creates the correlation entry from the given ids unless a correlation id is already set.
   * @param correlationId - id of the correlation.
   * @param refToMessageId - id of the referenced message.
   */
  public void initCorrelation(
                              String correlationId,
                              String refToMessageId) {

    try {
      // Only an unset id (null or NA_LIT) lets the given ids be taken over. Once a real
      // correlation id is held, later calls change nothing, not even refToMessageId.
      if (this.correlationId != null && !this.correlationId.equals(IntegrationDocument.NA_LIT))
        return;

      if (correlationId != null && !correlationId.equals(IntegrationDocument.NA_LIT))
        this.correlationId = correlationId;

      if (refToMessageId != null && !refToMessageId.equals(IntegrationDocument.NA_LIT)) {
        this.refToMessageId = refToMessageId;
        if (hasReceipts())
          setHashValue(this.refToMessageId);
      }

      ICorrelationManager manager = CorrelationManagerFactory.getInstance().getCorrelationManager();

      // An id still equal to NA gets a freshly created entry whose id replaces it. Any other id is
      // registered with the manager as given.
      if (this.correlationId.equals(IntegrationDocument.NA)) {
        correlationEntry = manager.create(Direction.INBOUND);
        this.correlationId = correlationEntry.getCorrelationId();
      } else {
        correlationEntry = manager.create(this.correlationId, Direction.INBOUND);
      }

      // Runs on both branches, so the entry carries the reference id whether it was just passed in
      // or kept from before.
      correlationEntry.setRefToMessageId(this.refToMessageId);

    } catch (CorrelationManagerException e) {
      Toolbox.printStackTraceIfDebugMode(e);
    } catch (CorrelationEntryException e) {
      Toolbox.printStackTraceIfDebugMode(e);
    }
  }

  /**
   * Not supported.
   * @param correlationId - the correlation Id of the document.
   */
  public void setCorrelationId(
                               String correlationId)
      throws UnsupportedOperationException {

    // The ids can only change through a correlation entry, via setCorrelationEntry or
    // initCorrelation.
    throw new UnsupportedOperationException();
  }

  /**
   * Gets the correlation id of the document.
   * @return String the correlation Id of the document.
   */
  public String getCorrelationId(
  ) {

    // Transient fields are not restored on deserialization and come back as null or false. A
    // deserialized document therefore has this flag false and returns the cached id, while a
    // freshly built one reads the id through the correlation entry.
    if (!useCorrelationManager)
      return this.correlationId;

    String correlationId = null;
    try {
      // getCorrelationEntry creates an inbound entry when none is set, so merely reading the id
      // can register a new correlation with the manager.
      if (getCorrelationEntry() != null)
        correlationId = getCorrelationEntry().getCorrelationId();
    } catch (CorrelationEntryException e) {
      Toolbox.printStackTraceIfDebugMode(e);
    }
    return correlationId;
  }

  /**
   * Not supported.
   * @param refToMessageId - the ref to message Id of the document.
   */
  public void setRefToMessageId(
                                String refToMessageId)
      throws UnsupportedOperationException {

    throw new UnsupportedOperationException();
  }

  /**
   * Gets the id of the message this document refers to.
   * @return String the ref to message id of the document.
   */
  public String getRefToMessageId(
  ) {

    if (!useCorrelationManager)
      return this.refToMessageId;

    String refToMessageId = null;
    try {
      if (getCorrelationEntry() != null)
        refToMessageId = getCorrelationEntry().getRefToMessageId();
    } catch (CorrelationEntryException e) {
      Toolbox.printStackTraceIfDebugMode(e);
    }
    return refToMessageId;
  }

  /**
   * Sets the unique id for use by protocol.
   * @param uniqueId - the unique Id of the document.
   */
  public void setUniqueId(
                          String uniqueId) {

    this.uniqueId = uniqueId;
  }

  /**
   * Gets the type of THE document.
   * @return the type of THE document.
   */
  public DocumentType getType(
  ) {

    return (getFirstPart().getDocumentType());
  }

  /**
   * Sets the first part's subtype.
   * @param mimeType - String the subtype of THE document.
   */
  public void setPartMimeType(
                              String mimeType) {

    getFirstPart().setSubtype(mimeType);
  }

  /**
   * Sets the type of THE document.
   * @param type - the type of THE document.
   */
  public void setDocumentType(
                              DocumentType type) {

    getFirstPart().setDocumentType(type);
  }

  /**
   * Sets the type of the first part.
   * @param value - the type value.
   */
  public void setPartOriginalName(
                                  String value) {

    getFirstPart().setType(value);

  }

  /**
   * Gets the file path of THE document.
   * @return the file path of THE document.
   */
  public String getPath(
  ) {

    return (getFirstPart().getFilePath());
  }

  /**
   * Sets the document path.
   * @param path - the file path of the document.
   */
  public void setPath(
                      String path) {

    getFirstPart().setFilePath(path);

  }

  /**
   * Gets the file name of the document.
   * @return the file name of THE document.
   */
  public String getName(
  ) {

    return (getFirstPart().getFileName());
  }

  /**
   * Sets the file name of the document.
   * @param name - the file name.
   */
  public void setPartName(
                          String name) {

    getFirstPart().setFileName(name);

  }

  /**
   * Gets the original name of the document.
   * @return the original name of THE document.
   */
  public String getOriginalName(
  ) {

    return (getFirstPart().getOriginalName());
  }

  /**
   * Sets the original name of the document.
   * @param name - the original name.
   */
  public void setPartDisplayName(
                                 String name) {

    getFirstPart().setOriginalName(name);
  }

  /**
   * The transport size of the document if different than the original size of it as it came into
   * Enterprise.
   * @return the transport size of THE document.
   */
  public int getTransportSize(
  ) {

    return this.transportSize;
  }

  /**
   * Sets the transport size of a document.
   * @param length - the size of the document.
   */
  public void setTransportSize(
                               int length) {

    this.transportSize = length;
  }

  /**
   * Gets the original size of a document.
   * @return the original size of THE document.
   */
  public int getOriginalSize(
  ) {

    return this.originalSize;
  }

  /**
   * Sets the original size of a document.
   * @param length - the size of the document.
   */
  public void setOriginalSize(
                              int length) {

    this.originalSize = length;
  }

  /**
   * Gets the business value reference attached to the document for routing analysis.
   * @param ind - the index value demanded to reach to a value.
   * @return String the business value reference.
   */
  public String getReference(
                             int ind) {

    // Only indexes 0 to 2 exist, matching getMaxReferences. Higher indexes return null.
    if (ind >= 3) {
      return null;
    }

    return this.references[ind];
  }

  /**
   * Sets the business value reference attached to the document for routing analysis.
   * @param ind - the index value demanded to reach to a value.
   * @param reference business value reference.
   */
  public void setReference(
                           int ind,
                           String reference) {

    // Indexes of 3 and above are ignored silently.
    if (ind >= 3) {
      return;
    }

    this.references[ind] = reference;
  }

  /**
   * Gets the security level of the document.
   * @return the security level of the first part.
   */
  public SecurityLevel getSecurityLevel(
  ) {

    return (getFirstPart().getSecurityLevel());
  }

  /**
   * Sets the security level of the document.
   * @param value - the security level value.
   */
  public void setPartSecurityLevel(
                                   int value) {

    getFirstPart().setSecurityLevelValue(value);
  }

  /**
   * Gets the fingerprint of the certificate of the document.
   * @return fingerprint of the certificate.
   */
  public String getFingerprint(
  ) {

    return this.fingerprint;
  }

  /**
   * Sets the fingerprint of the certificate of the document.
   * @param fingerprint - the fingerprint text.
   */
  public void setFingerprint(
                             String fingerprint) {

    this.fingerprint = fingerprint;
  }

  /**
   * Returns the size of the reference matrix.
   * @return int maximum number of references can be reached.
   */
  public int getMaxReferences(
  ) {

    // Must match the length of the references array, which holds three slots starting as empty
    // strings.
    return 3;

  }

  /**
   * Sets the content of the document in disk representation.
   * @param content - full path of the file.
   */
  public void setContent(
                         String content) {

    // Writes the same field as setPath: the first part's file path.
    getFirstPart().setFilePath(content);
  }

  /**
   * Sets the transport as the physical location specifier of the document.
   * @param transport - full physical path of the document.
   */
  public void setTransport(
                           String transport) {

    this.transport = transport;
  }

  /**
   * Gets the full physical path to be reached for operations such as a ftp get or http get.
   * @return the full url to be constructed at the transport level.
   */
  public String getTransport(
  ) {

    return this.transport;
  }

  /**
   * Sets the persisted name for the document.
   * @param name - String the persisted name.
   */
  public void setPersistedName(
                               String name) {

    this.persistedName = name;
  }

  /**
   * Gets the persisted name for the document.
   * @return String the persisted name, or the original name if not set.
   */
  public String getPersistedName(
  ) {

    // Until a persisted name is set, the first part's original name stands in. Reading it can add
    // an empty first part.
    if (this.persistedName == null) {
      return this.getOriginalName();
    }

    return this.persistedName;
  }

  /**
   * Sets the sequence id of the document.
   * @param value int sequence id of the document.
   */
  public void setSequenceId(
                            int value) {

    this.sequenceId = value;
  }

  /**
   * Gets the sequence id of the document.
   * @return value int sequence id of the document.
   */
  public int getSequenceId(
  ) {

    return this.sequenceId;
  }

  /**
   * Gets the interchange URL of the document.
   * @return {@link InterchangeURL}
   */
  public InterchangeURL getInterchangeURL(
  ) {

    return this.interchangeUrl;
  }

  /**
   * Sets the interchange URL of the document.
   * @param value - the {@link InterchangeURL}.
   */
  public void setInterchangeURL(
                                InterchangeURL value) {

    this.interchangeUrl = value;
  }

  /**
   * Gets the interchange HTTPS URL of the document.
   * @return {@link InterchangeURL}
   */
  public InterchangeURL getInterchangeHttpsURL(
  ) {

    return this.interchangeHttpsUrl;
  }

  /**
   * Sets the interchange HTTPS URL of the document.
   * @param value - the {@link InterchangeURL}.
   */
  public void setInterchangeHttpsURL(
                                     InterchangeURL value) {

    this.interchangeHttpsUrl = value;
  }

  /**
   * Removes all parts of the document.
   */
  public void clearParts(
  ) {

    // A new Vector replaces the old one. A list obtained earlier from getPartList is emptied and
    // no longer tracks the document.
    if (parts != null) {

      parts.removeAllElements();
      parts = null;

    }

    parts = new Vector();
  }

  /**
   * Creates a data part and appends it to this document.
   * @param data a {@link VirtualData} object.
   * @return the new part.
   */
  public DocumentEnvelope addPart(
                                  VirtualData data) {

    DocumentEnvelope part;
    part = new DocumentEnvelope(data);
    parts.add(part);
    return part;

  }

  /**
   * Appends a part to the document.
   * @param part - the {@link DocumentEnvelope} object.
   * @return {@link DocumentEnvelope}.
   */
  public DocumentEnvelope attachPart(
                                     DocumentEnvelope part) {

    parts.add(part);

    return part;
  }

  /**
   * Copies the contents of the {@link InputStream} into the given {@link VirtualData} object.
   * @param inputStream The source stream to read.
   * @param tempData The buffer in which to store the contents of the stream.
   * @exception Exception If reading or writing fails.
   */

  public void readInto(
                       InputStream inputStream,
                       VirtualData tempData)
      throws Exception {

    byte[] buffer = new byte[1024];
    int bytesRead;

    // read returns -1 at the end of the stream. This loop also stops on a zero-byte read. Example:
    // 2500 bytes usually arrive as writes of 1024, 1024 and 452.
    while ((bytesRead = inputStream.read(buffer)) > 0) {
      tempData.write(buffer, 0, bytesRead);
    }

  }

  /**
   * EventSource getter.
   */
  protected String getEventSource(
  ) {

    return EventConstants.SOURCE_DOCUMENT;
  }

  /**
   * Logs the exception raised while constructing the document.
   */
  protected void logConstructionError(
                                      Exception e)
      throws Exception {

    EventLogger.logEvent(session, null, getEventSource(), getClass().getName(), getClass().getName(),
        EventConstants.EVENT_UNABLE_TO_CONSTRUCT, 7010,
        "Check validity of document format", null, e, true);
  }

  /**
   * Sets whether the document releases its parts when it is finalized.
   * @param value - true to release the parts on finalization.
   */
  protected void setReleaseOnFinalize(
                                      boolean value) {

    this.releaseOnFinalize = value;
  }

  /**
   * Gets the first part in the container above. It constructs a shell if no parts reside in
   * document.
   * @return {@link DocumentEnvelope}.
   */
  public DocumentEnvelope getFirstPart(
  ) {

    DocumentEnvelope part;

    // Any first-part accessor on an empty document adds an empty part as a side effect. After
    // getName, for instance, the part count is 1 rather than 0.
    if (parts.size() == 0) {
      part = new DocumentEnvelope();
      parts.add(part);
    }

    return (DocumentEnvelope) parts.firstElement();

  }

  /**
   * Binds a document with the true names for the endpoints.
   * @param senderName - client id name of the sender.
   * @param receiverName - client id name of the receiver.
   */
  public void setTrueIds(
                         String senderName,
                         String receiverName) {

    // The same name becomes both the EDI id and the true id, for both the receiver and the sender.
    setReceiverEdiId(receiverName);
    getReceiverId().setTrueId(receiverName);

    setSenderEdiId(senderName);
    getSenderId().setTrueId(senderName);

  }

  /**
   * Sets the retry interval of the document; negative values are ignored.
   * @param retryInterval - int interval between attempts.
   */
  public void setRetryInterval(
                               int retryInterval) {

    // Zero is accepted; only negative values keep the previous interval.
    if (retryInterval >= 0) {
      this.retryInterval = retryInterval;
    }
  }

  /**
   * Gets the retry interval of the document.
   * @return int interval between attempts.
   */
  public int getRetryInterval(
  ) {

    return this.retryInterval;
  }

  /**
   * Sets the timeout value on terms of minutes.
   * @param timeout - elapsed time in minutes.
   */
  public void setTimeoutMinutes(
                                int timeout) {

    // Keeps the two units in step; 5 minutes stores 300 seconds. Zero or negative values leave
    // both unchanged.
    if (timeout > 0) {
      this.timeoutMinutes = timeout;
      this.timeoutSeconds = timeout * 60;
    }
  }

  /**
   * Sets the timeout value on terms of seconds. The minutes are derived from it, at least 1.
   * @param seconds - the timeout in seconds.
   */
  public void setTimeoutSeconds(
                                int seconds) {

    // Minutes round down with a floor of 1. 30 seconds gives 1 minute, 150 seconds gives 2
    // minutes, and the exact seconds are kept.
    if (seconds > 0) {
      this.timeoutSeconds = seconds;

      if (seconds < 60)
        this.timeoutMinutes = 1;
      else
        this.timeoutMinutes = seconds / 60;
    }
  }

  /**
   * Gets the timeout value on terms of minutes.
   * @return timeout in minutes.
   */
  public int getTimeoutMinutes(
  ) {

    return this.timeoutMinutes;
  }

  /**
   * Gets the timeout in seconds.
   * @return timeout value in seconds.
   */
  public int getTimeoutSeconds(
  ) {

    return this.timeoutSeconds;
  }

  /**
   * Gets the waiting time in millis, from the seconds for ebXML packaging and from the minutes
   * otherwise.
   * @return the millis to be blocked for receipt.
   */
  public long getTimeoutMillis(
  ) {

    // Example: 90 seconds gives 90000 ms for ebXML packaging. For other packaging types, 2 minutes
    // gives 120000 ms. The 1000L keeps the final multiplication in long arithmetic.
    String pt = getPackagingType();
    if (pt != null && pt.equals("ebXML"))
      return this.timeoutSeconds * 1000L;
    else
      return this.timeoutMinutes * 60 * 1000L;

  }

  /**
   * Sets the business protocol (ebXML, RN...) for a document, design specific to transport
   * execution.
   * @param value - the business protocol (ebXML, RN...).
   */
  public void setBusinessProtocol(
                                  String value) {

    this.businessProtocol = value;
  }

  /**
   * Gets the business protocol (ebXML, RN...) for a document, design specific to transport
   * execution.
   * @return String business protocol (ebXML, RN...).
   */
  public String getBusinessProtocol(
  ) {

    return this.businessProtocol;
  }

  /**
   * Sets the business protocol version for a document, design specific to transport execution.
   * @param value - the business protocol version (1.1 ,1.2...).
   */
  public void setBusinessProtocolVersion(
                                         String value) {

    this.businessProtocolVersion = value;
  }

  /**
   * Gets the business protocol version for a document, design specific to transport execution.
   * @return String business protocol version (1.1 ,1.2...).
   */
  public String getBusinessProtocolVersion(
  ) {

    return this.businessProtocolVersion;
  }

  /**
   * True if the document is RosettaNet 1.1 version.
   * @return boolean value.
   */
  public boolean isRosettaNet11(
  ) {

    if (businessProtocol == null || businessProtocolVersion == null)
      return false;

    // The protocol name is compared ignoring case, but the version must be exactly "1.1".
    if (businessProtocol.equalsIgnoreCase("RosettaNet") &&
        businessProtocolVersion.equals("1.1")) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * True if the document is CIDX 1.1 version.
   * @return boolean value.
   */
  public boolean isCidx11(
  ) {

    if (businessProtocol == null || businessProtocolVersion == null)
      return false;

    // The protocol name is compared ignoring case, but the version must be exactly "1.1".
    if (businessProtocol.equalsIgnoreCase("CIDX") &&
        businessProtocolVersion.equals("1.1")) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * True if this document is RosettaNet based.
   * @return boolean value.
   */
  public boolean isRosettaNet(
  ) {

    if (businessProtocol == null)
      return false;

    return businessProtocol.equalsIgnoreCase("RosettaNet");
  }

  /**
   * True if this document is ebXML based.
   * @return boolean value.
   */
  public boolean isEbXml(
  ) {

    if (businessProtocol == null)
      return false;

    return businessProtocol.equalsIgnoreCase("ebXML");
  }

  /**
   * Sets the ebXML content ID for a document, design specific to transport execution.
   * @param contentId used as a transport id.
   */
  public void setContentId(
                           String contentId) {
    this.contentId = contentId;
  }

  /**
   * Gets the ebXML content ID for a document, design specific to transport execution.
   * @return String content Id used as a transport id.
   */
  public String getContentId(
  ) {
    // A null content id is normalized to "" and stored.
    if (contentId == null)
      contentId = "";
    return contentId;
  }

  /**
   * Sets the content type of the document.
   * @param type the content type.
   */
  public void setContentType(
                             ContentType type) {
    // The type must not be null; only its string value is kept.
    this.contentTypeValue = type.getValue();
  }

  /**
   * Gets the content type of the document.
   * @return the content type, built from NA_LIT if not set.
   */
  public ContentType getContentType(
  ) {
    // A missing value is stored as NA_LIT. Each call builds a new ContentType, so callers compare
    // with equals, as isSignal and isAction do.
    if (contentTypeValue == null)
      contentTypeValue = IntegrationDocument.NA_LIT;
    return new ContentType(contentTypeValue);
  }

  /**
   * Gets the ebXML ackRequest value for a document, design specific to transport execution.
   * @return boolean true if an ack has been requested.
   */
  public boolean isAckRequested(
  ) {

    return ackRequested;

  }

  /**
   * Sets the ebXML ackRequest value for a document, design specific to transport execution.
   */
  public void setAckRequested(
                              boolean ackRequested) {

    this.ackRequested = ackRequested;

  }

  /**
   * Gets the document description.
   */
  public String getDescription(
  ) {

    return this.description;
  }

  /**
   * Sets the document description.
   */
  public void setDescription(
                             String description) {

    this.description = description;
  }

  /**
   * Gets an object attribute of the document.
   * @return the attribute value, or null if not set.
   */
  public Object getAttribute(
                             Object obj) {

    return objectAttributes.get(obj);
  }

  /**
   * Sets an object attribute of the document; a null value removes it.
   * @param obj the object used to identify the value object.
   * @param value the value object set.
   */
  public void setAttribute(
                           Object obj,
                           Object value) {

    // Hashtable does not accept null values, so a null value is turned into a removal. The key
    // must not be null.
    if (value == null)
      objectAttributes.remove(obj);
    else
      objectAttributes.put(obj, value);
  }

  /**
   * String based attributes of the document.
   * @return the attributes set.
   */
  public Hashtable getStringAttributes(
  ) {

    return this.stringAttributes;
  }

  /**
   * Puts a string attribute.
   */
  public void putStringAttribute(
                                 String key,
                                 String value) {

    // Hashtable throws NullPointerException on a null key or value.
    stringAttributes.put(key, value);
  }

  /**
   * True if this a message received on this side, false otherwise.
   * @return value true if received on this side, false otherwise.
   */
  private boolean isReceiverSide() {
    return this.receiverSide;
  }

  /**
   * Getter for EbXMLService.
   * 
   * @return EbXMLService or service from the MCD, if null or empty
   */
  public String getEbXmlService() {
    // The fallback value is stored, so later calls keep it even if the settings change. A null or
    // empty value is treated as unset.
    if (StringUtil.isNullOrEmpty(ebXmlService))
      ebXmlService = getBusinessProtocolConfig().getDefaultService();

    return ebXmlService;

  }

  /**
   * Setter for EbXMLService.
   * @param value the value to be set
   */
  public void setEbXmlService(String value) {
    this.ebXmlService = value;

  }

  /**
   * Getter for ebXmlAction.
   * @return EbXMLAction or action from the MCD if ebXmlAction is null or empty
   */
  public String getEbXmlAction() {
    // As with the service, a null or empty action is replaced by the default action and stored.
    if (StringUtil.isNullOrEmpty(ebXmlAction))
      ebXmlAction = getBusinessProtocolConfig().getDefaultAction();

    return ebXmlAction;

  }

  /**
   * Setter for ebXmlAction.
   * @param value the value to be set
   */
  public void setEbXmlAction(String value) {
    this.ebXmlAction = value;

  }

  /**
   * Indicates that the document was fully processed.
   */
  public void markClosed() {
    closed = true;
  }

  /**
   * True if the document was marked closed.
   */
  public boolean isClosed() {
    return closed;
  }

  /**
   * True if the content type name of this document is HTTP or HTTPS.
   * @return boolean value.
   */
  public boolean isSignalType() {
    // A null content type name, for example when there are no receipts and no partner, counts as
    // not a signal type.
    String contentType = getContentTypeName();
    if (contentType == null)
      return false;
    return (contentType.equals(ControllerConstants2.sourceHttp) || contentType
        .equals(ControllerConstants2.sourceHttps));
  }

  /**
   * Sets the key-value pairs needed to generate the AdditionalData element in ebXML messages.
   * 
   * @param value the hash-table of key-value pairs.
   */
  public void setUserData(Properties value) {
    userData = value;
  }

  /**
   * Returns the key-value pairs needed to generate the AdditionalData element in ebXML messages.
   * 
   * @return the hash-table of key-value pairs; null if there is no value set.
   */
  public Properties getUserData() {
    return userData;
  }

  /**
   * Builds the packaging information for this document.
   * 
   * @return the packaging related information
   */
  public PackagingInfo buildPackagingInfo() {

    PackagingInfo pkgInfo = new PackagingInfo();

    // getCorrelationId and getRefToMessageId may create an inbound correlation entry as a side
    // effect of building this.
    pkgInfo.setMessageId(getUniqueId());
    pkgInfo.setConversationId(getCorrelationId());
    pkgInfo.setRefToMessageId(getRefToMessageId());
    pkgInfo.setAdditionalData(getUserData());
    pkgInfo.setService(getEbXmlService());
    pkgInfo.setAction(getEbXmlAction());
    // Settings come from the McdSettings singleton, so every document shares the same enforcement
    // flag.
    pkgInfo.setEnforceMustUnderstandOnAdditionalData(getBusinessProtocolConfig()
        .getEnforceMustUnderstand());
    return pkgInfo;
  }

  /**
   * Getter for McdSettings object.
   * 
   * @return McdSettings object
   */
  private McdSettings getBusinessProtocolConfig() {
    return McdSettings.getInstance();
  }

}
