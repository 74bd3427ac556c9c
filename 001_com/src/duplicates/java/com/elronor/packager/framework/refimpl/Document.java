package com.elronor.packager.framework.refimpl;

import com.elronor.crossworks.certmgmt.CertificateLocator;
import com.elronor.crossworks.certmgmt.CertificateIdentifier;
import com.elronor.crossworks.certmgmt.SessionId;
import com.elronor.crossworks.certstore.RecordInputStream;
import com.elronor.crossworks.certstore.CertificateStoreException;
import com.elronor.crossworks.dnparser.RecordOutputStream;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.crossworks.x509.CyberCertificate;
import com.elronor.packager.PackagerException;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.CompressionAlgorithm;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.ContentList;
import com.elronor.packager.framework.ContentType;
import com.elronor.packager.framework.CorrelationStub;
import com.elronor.packager.framework.DigestAlgorithm;
import com.elronor.packager.framework.Disposition;
import com.elronor.packager.framework.DispositionDetail;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.framework.EncryptionAlgorithm;
import com.elronor.packager.framework.PackagerType;
import com.elronor.packager.framework.Receipt;
import com.elronor.packager.framework.ReceiptRequest;
import com.elronor.packager.framework.TransportProtocol;
import com.elronor.packager.util.PackagerUtility;
import com.elronor.util.GUIDGenerator;
import com.elronor.util.VirtualData;

import java.io.File;
import java.security.GeneralSecurityException;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.util.Date;
import java.util.Hashtable;

/**
 * This class is an implementation of the com.elronor.packager.framework.ApplicationDocumentAdapter interface.
 * Each field is exposed through a getter/setter pair.
 *
 */
public class Document implements ApplicationDocumentAdapter {
  /** Contents present on the current document. */
  protected ContentListImpl contents = new ContentListImpl();

  /** Compression algorithm setup for the message. */
  protected CompressionAlgorithm compressionAlgorithm;

  /** Transport protocol for the consumer side of the packager. */
  protected TransportProtocol consumerTransportProtocol = null;

  /** Stop time for consumption. */
  protected Date consumptionStopTime;

  /** Application specific control id. */
  protected String controlId;

  /** Container signature digest value. */
  protected byte[] digest;
  /** Container signature digest algorithm. */
  protected DigestAlgorithm digestAlgorithm;

  /** Cryptographic transform applied to content. */
  protected EncryptionAlgorithm encryptionAlgorithm;

  /** Information use to look up encryption certificate. */
  protected String encryptionCertificateIssuerName;
  /** Information use to look up encryption certificate. */
  protected String encryptionCertificateSerialNumber;
  /** Information use to look up encryption certificate. */
  protected CertificateIdentifier encryptionCertificateId;

  /** Symmetric key length used during encryption operation. */
  protected int encryptionKeyLength;

  /** FROM email address to be used as a packaging header value. */
  protected String fromAddress;

  /** GUID */
  protected String globalUniqueId;

  /** The unique document id, assigned at the time of object creation. */
  protected String id = GUIDGenerator.getInstance().getGUID("D");

  /** Key pair password. */
  protected String keyPassword;
  /** Key store name. */
  protected String keyStoreName;
  /** User name to access key store. */
  protected String keyStoreUser;
  /** Password to access key store. */
  protected String keyStorePassword;

  /** Message Id assigned to this document:  Signficance is packaging protocol specific. */
  protected String messageId;

  /** Message type:  Signifiance is packaging protocol specific. */
  protected ContentType messageType;

  /**
   * Contents of current document being actively built.  Promoted to the
   * contents field after all content has been added to the specific
   * document.
   */
  protected ContentListImpl workingContents = new ContentListImpl();

  /** Packaging document type (AS, AS2, AS3, ebXML, etc.) */
  protected PackagerType packagingType;
  /** Version number of packaging specification to which this document adheres. */
  protected String packagingVersion;
  /** ID of packager that receives this document. */
  protected String receiverId;
  /** Email address of receipient if message is to be delivered via MIME-based packaging protocol. */
  protected String recipientAddress;
  /** Whether a synchronous reply is requested for this document. */
  protected boolean isSynchronousReplyRequested;
  /** Packaging id of this document for correlating receipt. */
  protected CorrelationStub correlationEntry;
  /** Packaging session id of this document being requested by AS3. */
  protected String sessionId;
  /** Send address as contained in the document headers. */
  protected String senderAddress;
  /** ID of packager that sent this document. */
  protected String senderId;
  /** Should the top-level object be enveloped. */
  protected boolean shouldContainerBeEnveloped;
  /** Should the top-level object be signed. */
  protected boolean shouldContainerBeSigned;
  /** Should the actual payload be enveloped. */
  protected boolean shouldPayloadBeEnveloped;
  /** Should the actual payload be signed. */
  protected boolean shouldPayloadBeSigned;
  /** Is this document allowed to be delivered multiple times to the consumers. */
  protected boolean allowDuplicate;
  /** A sub type of the document. */
  protected ContentType subType;
  /** Transport protocol intended for use with consumer connectivity. */
  protected TransportProtocol transportProtocol;
  /** True receiver id. */
  protected String trueReceiverId;
  /** True sender id. */
  protected String trueSenderId;
  /** Document ID of incoming document being receipted by this one. */
  protected String receiptDocumentId;
  /** Type of document.  AS3 adds unique subtypes so we need to track it. */
  protected ContentType type;

  /**
   * Field used to store the issuer name used to look up the signing
   * certificate for a received document.
   */
  protected String signingCertificateIssuerName;

  /**
   * Field used to store the serial number used to look up the signing
   * certificate for a received document.
   */
  protected String signingCertificateSerialNumber;

  /** Field used to store the PSE session id. */
  protected SessionId pseId;

  /** Has this document been rejected for any reason. */
  protected String rejectedReason;

  /** Receipt object associated with this document. */
  protected Receipt receipt;

  /** Receipt requested by this document. */
  protected ReceiptRequest receiptRequest;

  /** Area to hold packaging info in a name/value form. */
  protected Hashtable packagingInfo;

  /** Our MIME headers used to pass things like content-type from synchronous processing. */
  protected Hashtable mimeHeaders;

  public CompressionAlgorithm getCompressionAlgorithm()
      throws DocumentAccessException {
    return compressionAlgorithm;
  }

  public TransportProtocol getConsumerTransportProtocol()
      throws DocumentAccessException {
    return consumerTransportProtocol;
  }

  /**
   * Sets the consumer transport protocol for the purpose of this document.
   *
   * @param protocol The target transport.
   */
  public void setConsumerTransportProtocol(TransportProtocol protocol) {
    // Kept apart from transportProtocol. Each has its own setter and getter.
    consumerTransportProtocol = protocol;
  }

  public Date getConsumptionStopTime() throws DocumentAccessException {
    // The first read with no stop time set fixes it at the current moment. Every later read
    // returns that same Date until setConsumptionStopTime replaces it.
    if (consumptionStopTime == null) {
      consumptionStopTime = new Date();
    }

    return consumptionStopTime;
  }

  public String getControlId() throws DocumentAccessException {
    return controlId;
  }

  public void setControlId(String controlId) throws DocumentAccessException {
    this.controlId = controlId;
  }

  public void setDigest(byte[] digest) throws DocumentAccessException {
    this.digest = digest;
  }

  public DigestAlgorithm getDigestAlgorithm()
      throws DocumentAccessException {
    return digestAlgorithm;
  }

  public void setDigestAlgorithm(DigestAlgorithm algorithm)
      throws DocumentAccessException {
    digestAlgorithm = algorithm;
  }

  public EncryptionAlgorithm getEncryptionAlgorithm()
      throws DocumentAccessException {
    return encryptionAlgorithm;
  }

  public void setEncryptionCertificateIssuerName(String name) {
    encryptionCertificateIssuerName = name;
  }

  public void setEncryptionCertificateSerialNumber(String number) {
    encryptionCertificateSerialNumber = number;
  }

  /**
   * Zero until a length is set.
   */
  public int getEncryptionKeyLength() throws DocumentAccessException {
    return encryptionKeyLength;
  }

  public void setFromAddress(String s) throws DocumentAccessException {
    // The stored value is returned unchanged by getFromAddress.
    fromAddress = s;
  }

  public String getGlobalUniqueId() throws DocumentAccessException {
    return globalUniqueId;
  }

  /**
   * Kept apart from the id assigned at creation. Setting this value does not change getId.
   */
  public void setGlobalUniqueId(String guid) throws DocumentAccessException {
    globalUniqueId = guid;
  }

  /**
   * Fixed when the document is created, from a generated value with a "D" prefix. There is no
   * setter.
   */
  public String getId() throws DocumentAccessException {
    return id;
  }

  public String getKeyPassword() throws DocumentAccessException {
    return keyPassword;
  }

  public void setKeyPassword(String keyPassword)
      throws DocumentAccessException {
    this.keyPassword = keyPassword;
  }

  public void setKeyStoreName(String name) throws DocumentAccessException {
    keyStoreName = name;
  }

  public void setKeyStorePassword(String password)
      throws DocumentAccessException {
    keyStorePassword = password;
  }

  public void setKeyStoreUser(String user) throws DocumentAccessException {
    keyStoreUser = user;
  }

  public String getMessageId() throws DocumentAccessException {
    return messageId;
  }

  public void setMessageId(String messageId) throws DocumentAccessException {
    this.messageId = messageId;
  }

  public ContentType getMessageType() throws DocumentAccessException {
    return messageType;
  }

  public void setMessageType(ContentType messageType)
      throws DocumentAccessException {
    this.messageType = messageType;
  }

  public PackagerType getPackagingType() throws DocumentAccessException {
    return packagingType;
  }

  public void setPackagingType(PackagerType type)
      throws DocumentAccessException {
    packagingType = type;
  }

  public String getPackagingVersion() throws DocumentAccessException {
    return packagingVersion;
  }

  public void setPackagingVersion(String version)
      throws DocumentAccessException {
    packagingVersion = version;
  }

  public Receipt getReceipt()
      throws DocumentAccessException {
    return receipt;
  }

  public void setReceipt(Receipt receipt)
      throws DocumentAccessException {
    // The receipt must not be null. When it carries content, that content is added to the working
    // contents as ACKNOWLEDGEMENT content, with the receipt type as its subtype. It shows in
    // getContents only after promote.
    if (receipt.getContent() != null) {
      addContent(receipt.getContent(), ContentType.ACKNOWLEDGEMENT, null).setSubtype(receipt.getType());
    }

    this.receipt = receipt;
  }

  /**
   * Returns the id of the incoming document being receipted by this
   * document.
   *
   * @return The id.
   */
  public String getReceiptDocumentId() {
    return receiptDocumentId;
  }

  public void setReceiptDocumentId(String id) {
    receiptDocumentId = id;
  }

  public ReceiptRequest getReceiptRequest() throws DocumentAccessException {
    return receiptRequest;
  }

  public void setReceiptRequest(ReceiptRequest receiptRequest)
      throws DocumentAccessException {
    this.receiptRequest = receiptRequest;
  }

  public String getReceiverId() throws DocumentAccessException {
    return receiverId;
  }

  public void setReceiverId(String receiverId)
      throws DocumentAccessException {
    this.receiverId = receiverId;
  }

  public String getRecipientAddress() throws DocumentAccessException {
    return recipientAddress;
  }

  public void setRecipientAddress(String address)
      throws DocumentAccessException {
    recipientAddress = address;
  }

  public String getSenderAddress() throws DocumentAccessException {
    return senderAddress;
  }

  public String getSenderId() throws DocumentAccessException {
    return senderId;
  }

  public void setSenderId(String senderId) throws DocumentAccessException {
    this.senderId = senderId;
  }

  /**
   * @return Whether or not duplicate processing is allowed
   * @throws DocumentAccessException
   */
  public boolean allowDuplicate() throws DocumentAccessException {
    return allowDuplicate;
  }

  /**
   * @param duplicate Whether or not duplicate processing is allowed
   * @throws DocumentAccessException
   */
  public void setAllowDuplicate(boolean duplicate) throws DocumentAccessException {
    allowDuplicate = duplicate;
  }

  public void setShouldContainerBeEnveloped(boolean shouldEnvelop)
      throws DocumentAccessException {
    shouldContainerBeEnveloped = shouldEnvelop;
  }

  public void setShouldContainerBeSigned(boolean shouldSign)
      throws DocumentAccessException {
    shouldContainerBeSigned = shouldSign;
  }

  public void setShouldPayloadBeEnveloped(boolean shouldEnvelop)
      throws DocumentAccessException {
    shouldPayloadBeEnveloped = shouldEnvelop;
  }

  public void setShouldPayloadBeSigned(boolean shouldSign)
      throws DocumentAccessException {
    shouldPayloadBeSigned = shouldSign;
  }

  public ContentType getSubType() throws DocumentAccessException {
    return subType;
  }

  public void setSubType(ContentType subType)
      throws DocumentAccessException {
    this.subType = subType;
  }

  public TransportProtocol getTransportProtocol()
      throws DocumentAccessException {
    return transportProtocol;
  }

  public void setTransportProtocol(TransportProtocol transport)
      throws DocumentAccessException {
    transportProtocol = transport;
  }

  public String getTrueReceiverId() throws DocumentAccessException {
    return trueReceiverId;
  }

  public void setTrueReceiverId(String trueReceiverId)
      throws DocumentAccessException {
    this.trueReceiverId = trueReceiverId;
  }

  public String getTrueSenderId() throws DocumentAccessException {
    return trueSenderId;
  }

  public void setTrueSenderId(String trueSenderId)
      throws DocumentAccessException {
    this.trueSenderId = trueSenderId;
  }

  public ContentType getType() throws DocumentAccessException {
    return type;
  }

  public void setType(ContentType type) throws DocumentAccessException {
    this.type = type;
  }

  public ContentAdapter addContent(CyberCertificate[] certificates, ContentAdapter parent) throws DocumentAccessException {
    Content content = new Content();
    content.setData(certificates);
    content.setType(ContentType.CERTIFICATE);

    // Certificates go to the working contents typed CERTIFICATE. The parent argument is not used.
    workingContents.add(content);

    return content;
  }

  public ContentAdapter addContent(VirtualData d, ContentAdapter parent) throws DocumentAccessException {
    // Content added this way gets no type, subtype or original name, and the parent argument is
    // not used.
    Content c = new Content();
    c.setData(d);

    workingContents.add(c);
    return c;
  }

  public void applyReceipt(ApplicationDocumentAdapter other) throws DocumentAccessException {
    // The other document must be a Document whose receipt is already set. Otherwise the cast or
    // the call on its receipt fails. This links both ways: this document records the other's id,
    // and the other's receipt records this document's id.
    setReceiptDocumentId(other.getId());
    ((Document) other).getReceipt().setOriginalDocumentId(getId());
  }

  /**
   * Returns the list of contents.
   *
   * @return The contents.
   */
  public ContentList getContents() throws DocumentAccessException {
    // Returns the promoted list, not the one still being built by addContent.
    return contents;
  }

  public CycloneKeyStore getCycloneKeyStore()
      throws DocumentAccessException, KeyStoreException {
    // No key store attributes set at all.
    if ((keyStoreName == null) && (keyStoreUser == null) &&
        (keyStorePassword == null)
       ) {
      return null;
    } else {
      return PackagerUtility.getCycloneKeyStore(keyStoreName, keyStoreUser, keyStorePassword);
    }
  }

  /**
   * Returns the encryption certificate, looked up either by its id or by
   * its issuer name and serial number.
   *
   * @param recordInputStream The certificate store source used for the issuer/serial lookup.
   *
   * @return The certificate, or null if no lookup information is set.
   *
   * @throws DocumentAccessException This occurs if there is a problem looking
   *    up the certificate.
   */
  public CyberCertificate getEncryptionCertificate(RecordInputStream recordInputStream) throws DocumentAccessException {
    // A certificate id, when set, takes precedence. The issuer and serial values and the record
    // stream are then ignored.
    CyberCertificate certificate = null;

    // If the id has been set, use this.
    if (encryptionCertificateId != null) {
      certificate = getCertificate(encryptionCertificateId);
    }
    // Otherwise look up by issuer name and serial number.
    else {
      try {
        // Do we actually have an attribute set?
        if ((encryptionCertificateIssuerName == null) &&
            (encryptionCertificateSerialNumber == null)) {
          return null;
        }

        certificate = PackagerUtility.getCertificate(encryptionCertificateIssuerName, encryptionCertificateSerialNumber, recordInputStream);
      } catch (RecordOutputStream exception) {
        throw new DocumentAccessException(exception);
      } catch (CertificateStoreException exception) {
        throw new DocumentAccessException(exception);
      }
    }

    return certificate;
  }

  public Hashtable getMimeHeaders() {
    // Created on first use, so callers always get a table they can modify, never null.
    if (mimeHeaders == null) {
      mimeHeaders = new Hashtable();
    }

    return mimeHeaders;
  }

  /**
   * Identifies whether the given content type is that of an asynchronous MDN.
   *
   * @param s The content type.
   *
   * @return whether or not the content is an asynchronous MDN.
   */
  public boolean isAsynchronousMdn(ContentType s) {
    // Calling equals on the constant makes a null argument give false.
    return ContentType.MDN.equals(s);
  }

  /**
   * Returns true if the document is a receipt document, judged by its
   * acknowledgement type and MDN subtype.
   *
   * @return whether or not this is a receipt document.
   * @throws DocumentAccessException
   */
  public boolean isMdn() throws DocumentAccessException {
    // True only when the document type is ACKNOWLEDGEMENT and the subtype is MDN or MDN_SYNC.
    // Calling equals on the constants makes a null type or subtype give false rather than fail.
    return (ContentType.ACKNOWLEDGEMENT.equals(type) && ((ContentType.MDN.equals(subType) ||
                                                          ContentType.MDN_SYNC.equals(subType)
                                                         )
                                                        )
                                          );
  }

  public boolean isMdn(ContentType s) {
    return (isAsynchronousMdn(s) || isSynchronousMdn(s));
  }

  /**
   * Identifies whether the given content type is that of a synchronous MDN.
   *
   * @param s The content type.
   *
   * @return whether or not the content is a synchronous MDN.
   */
  public boolean isSynchronousMdn(ContentType s) {
    return ContentType.MDN_SYNC.equals(s);
  }

  /**
   * Promotes the working contents to the ultimate contents of the document.
   * This is done to support signing/encryption contents like a MIME doc
   * which includes other objects.
   */
  public void promote() {
    // Replaces the document contents only when something has been added since the last promote. An
    // empty working list leaves the earlier contents in place. The working list itself becomes the
    // contents, and a fresh empty list takes its place, so later additions never alter what was
    // promoted.
    if (!workingContents.isEmpty()) {
      contents = workingContents;
      workingContents = new ContentListImpl();
    }
  }

  /**
   * The receipt must have been set through setReceipt first. This and the three setters below
   * write through to it and fail when it is null.
   */
  public void setReceiptDigest(byte[] digest) throws DocumentAccessException {
    receipt.setDigest(digest);
  }

  public void setReceiptDigestAlgorithm(DigestAlgorithm algorithm)
      throws DocumentAccessException {
    receipt.setDigestAlgorithm(algorithm);
  }

  public void setReceiptDisposition(Disposition disposition)
      throws DocumentAccessException {
    receipt.setDisposition(disposition);
  }

  public void setReceiptDispositionDetails(DispositionDetail details)
      throws DocumentAccessException {
    receipt.setDispositionDetails(details);
  }

  public void setResendParameters(int numberOfRetries,
      int intervalBetweenRetriesInMilliseconds) throws DocumentAccessException {
    // Does nothing in this implementation.
  }

  public void setSigningCertificate(Certificate certificate)
      throws DocumentAccessException, PackagerException {
    // The certificate must be a CyberCertificate, or the cast fails. Only the issuer name and
    // serial number are kept, not the certificate itself.
    signingCertificateIssuerName = ((CyberCertificate) certificate).
        getIssuerName().toString();
    // The serial number is stored in base 16 by toString(16), so a serial of 255 is kept as "ff".
    // Code that compares against this value must use the same form.
    signingCertificateSerialNumber = ((CyberCertificate) certificate).
        getSerialNumber().toString(16);
  }

  public boolean shouldContainerBeEnveloped() throws DocumentAccessException {
    return shouldContainerBeEnveloped;
  }

  public boolean shouldContainerBeSigned() throws DocumentAccessException {
    return shouldContainerBeSigned;
  }

  public boolean shouldPayloadBeEnveloped() throws DocumentAccessException {
    return shouldPayloadBeEnveloped;
  }

  public boolean shouldPayloadBeSigned() throws DocumentAccessException {
    return shouldPayloadBeSigned;
  }

  /**
   * Does nothing in this implementation.
   *
   * @param content The parent of all worked on content.
   */
  public void updateLastWorkingContent(ContentAdapter content) throws DocumentAccessException {
    return;
  }

  public void setCompressionAlgorithm(CompressionAlgorithm algorithm) {
    compressionAlgorithm = algorithm;
  }

  public void setConsumptionStopTime(Date date) {
    consumptionStopTime = date;
  }

  public void setEncryptionAlgorithm(EncryptionAlgorithm algorithm) {
    encryptionAlgorithm = algorithm;
  }

  public void setEncryptionKeyLength(int length) {
    encryptionKeyLength = length;
  }

  public void setSenderAddress(String senderAddress) {
    this.senderAddress = senderAddress;
  }

  public ContentAdapter addContent(byte[] data, ContentType type, String originalName) throws DocumentAccessException {
    // Delegates with a null subtype. The two overloads below do the same.
    return addContent(data, type, null, originalName);
  }

  public ContentAdapter addContent(VirtualData data, ContentType type, String originalName) throws DocumentAccessException {
    return addContent(data, type, null, originalName);
  }

  public ContentAdapter addContent(File f, ContentType type, String originalName) throws DocumentAccessException {
    return addContent(f, type, null, originalName);
  }

  public byte[] getDigest() throws DocumentAccessException {
    return digest;
  }

  public String getSigningCertificateIssuerName() {
    return signingCertificateIssuerName;
  }

  public String getSigningCertificateSerialNumber() {
    return signingCertificateSerialNumber;
  }

  public String getFromAddress() {
    return fromAddress;
  }

  /**
   * @param id The key value.
   *
   * @return The valued associated with the key.
   *
   * @throws DocumentAccessException
   */
  public Object getPackagingInfo(Object id) throws DocumentAccessException {
    Object info = null;

    // Gives null when nothing has ever been stored, when the key is null, or when the key is
    // absent.
    if ((packagingInfo != null) && (id != null)) {
      info = packagingInfo.get(id);
    }

    return info;
  }

  /**
   * Stores a packaging information value; null keys or values are ignored.
   *
   * @param key The key value.
   * @param value The value associated with the key.
   *
   * @throws DocumentAccessException
   */
  public void setPackagingInfo(Object key, Object value) throws DocumentAccessException {
    // Hashtable accepts neither null keys nor null values, so such pairs are dropped silently
    // rather than stored. An entry can therefore be replaced but never cleared through this
    // method.
    if ((key != null) && (value != null)) {
      // The table is created on the first store, so a document that never stores anything carries
      // no table.
      if (packagingInfo == null) {
        packagingInfo = new Hashtable();
      }

      packagingInfo.put(key, value);
    }
  }

  /**
   * Returns the correlation entry used to provide receipts.
   *
   * @return The correlation entry object.
   */
  public CorrelationStub getCorrelationEntry()
      throws DocumentAccessException {
    return correlationEntry;
  }

  /**
   * Sets the correlation entry used to provide receipts.
   *
   * @param newEntry The new entry.
   */
  public void setCorrelationEntry(CorrelationStub newEntry) throws DocumentAccessException {
    correlationEntry = newEntry;
  }

  /**
   * Returns the pse id associated with this document.
   *
   * @return The pse id.
   */
  public SessionId getPSEId() {
    return pseId;
  }

  /**
   * Sets the pse id associated with this document.
   *
   * @param pseId The pse id.
   */
  public void setPSEId(SessionId pseId) {
    this.pseId = pseId;
  }

  /**
   * Sets the id of the encryption certificate to use.
   *
   * @param id The encryption certificate id to use.
   */
  public void setEncryptionCertificateId(CertificateIdentifier id) {
    encryptionCertificateId = id;
  }

  /**
   * Retrieves the certificate with the specified argument.
   *
   * @param id The certificate identifier (may be null).
   *
   * @return The certificate.
   *
   * @throws DocumentAccessException
   */
  public CyberCertificate getCertificate(CertificateIdentifier id)
      throws DocumentAccessException {
    // Reached only through a successful locate, so any failure surfaces as an exception, never as
    // a silent null from this method.
    CyberCertificate certificate = null;

    try {
      // The id is passed to the locator as given. Any GeneralSecurityException is rethrown with
      // the id in its message, for example: Unable to get certificate with id "X".
      certificate = CertificateLocator.locate(id).getCertificate();
    } catch (GeneralSecurityException exception) {
      throw new DocumentAccessException("Unable to get certificate with id \"" +
          id + '"', exception);
    }

    return certificate;
  }

  /**
   * Returns AS3 document session id.
   *
   * @return String
   * @throws DocumentAccessException
   */
  public String getSessionId() throws DocumentAccessException {
    return sessionId;
  }

  /**
   * Sets the AS3 document session id.
   *
   * @param sessionId The AS3 session id of the document.
   * @throws DocumentAccessException
   */
  public void setSessionId(String sessionId) throws DocumentAccessException {
    this.sessionId = sessionId;
  }

  /**
   * @return If the message should be requested to be sent synchronously
   * @throws DocumentAccessException
   */
  public boolean isSynchronousReplyRequested()
      throws DocumentAccessException {
    return isSynchronousReplyRequested;
  }

  /**
   * @param isSynchronousReplyRequested If the message should be requested to be sent synchronously
   * @throws DocumentAccessException
   */
  public void setSynchronousReplyRequested(boolean isSynchronousReplyRequested)
      throws DocumentAccessException {
    this.isSynchronousReplyRequested = isSynchronousReplyRequested;
  }

  /**
   * @param reason The reason to set.
   */
  public void setRejected(String reason) throws DocumentAccessException {
    this.rejectedReason = reason;
  }

  public void setEncryptionAlgorithm(EncryptionAlgorithm algorithm, int length)
      throws DocumentAccessException {
    // Sets the algorithm and key length together, so the pair cannot get out of step through this
    // call.
    encryptionAlgorithm = algorithm;
    encryptionKeyLength = length;
  }

  /**
   * This overload and the two below build the same kind of Content: data, type, subtype and
   * original name. They add it to the working contents, so it is not returned by getContents until
   * promote.
   */
  public ContentAdapter addContent(byte[] data, ContentType type, ContentType subtype, String originalName) throws DocumentAccessException {
    Content c = new Content();
    c.setData(data);
    c.setType(type);
    c.setSubtype(subtype);
    c.setOriginalName(originalName);

    workingContents.add(c);
    return c;
  }

  public ContentAdapter addContent(VirtualData data, ContentType type, ContentType subtype, String originalName) throws DocumentAccessException {
    Content c = new Content();
    c.setData(data);
    c.setType(type);
    c.setSubtype(subtype);
    c.setOriginalName(originalName);

    workingContents.add(c);
    return c;
  }

  public ContentAdapter addContent(File f, ContentType type, ContentType subtype, String originalName) throws DocumentAccessException {
    Content c = new Content();
    c.setData(f);
    c.setType(type);
    c.setSubtype(subtype);
    c.setOriginalName(originalName);

    workingContents.add(c);
    return c;
  }

  public void addMimeHeader(String name, String value) {
    // The headers live in a Hashtable, so a null name or value throws NullPointerException.
    getMimeHeaders().put(name, value);
  }

  public void removeMimeHeader(String key) {
    // Removing a header that is absent has no effect.
    getMimeHeaders().remove(key);
  }
}
