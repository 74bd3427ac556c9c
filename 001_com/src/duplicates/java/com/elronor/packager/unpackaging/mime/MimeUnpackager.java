/*
 * Reads one MIME message from the document's single content stream, copies its transport headers
 * to the document, then hands the parsed body to that body object's own unpackage routine with
 * this instance as the callback. unpackageDocument sets the order: headers are read before the
 * body is touched, because the receipt-request step records the MIC algorithm that
 * setMessageDigestProviderEx applies next. setDigest runs only after the body is unpackaged. The
 * receipt document built from Disposition-Notification-To is shared state: failures write a
 * disposition detail into it, and setDigest writes the computed digest into it. The signing and
 * encryption flags are set through public setters and copied to secured content by
 * setSecurityInfo.
 */
package com.elronor.packager.unpackaging.mime;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.AuthenticationException;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.crossworks.util.ByteArrayFormatter;
import com.elronor.packager.PackagerDecryptionException;
import com.elronor.packager.PackagerException;
import com.elronor.packager.PackagerSecurityException;
import com.elronor.packager.PackagingConfiguration;
import com.elronor.packager.digester.MessageDigestProvider;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.ContentList;
import com.elronor.packager.framework.ContentType;
import com.elronor.packager.framework.CrossworksSecurity;
import com.elronor.packager.framework.DigestAlgorithm;
import com.elronor.packager.framework.Disposition;
import com.elronor.packager.framework.DispositionDetail;
import com.elronor.packager.framework.Document;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.framework.DocumentFactoryException;
import com.elronor.packager.framework.PackagerType;
import com.elronor.packager.framework.Receipt;
import com.elronor.packager.framework.ReceiptRequest;
import com.elronor.packager.framework.SecuredContent;
import com.elronor.packager.framework.TransportProtocol;
import com.elronor.packager.mime.CycloneInternetAddress;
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
import com.elronor.util.CharacterConvert;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.util.Date;
import java.util.StringTokenizer;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.ParseException;

/**
 * Header values live in fields for the length of one unpackageDocument call. Because the
 * null-ignoring setters skip absent values, a field stays at its earlier value, which is null on a
 * fresh instance, when its header is missing.
 */
public class MimeUnpackager extends Unpackager implements MimeConstants {
    // The mime message being unpackaged
    protected MimeMessage mimeMsg;
    // The transport protocol (from the document)
    protected TransportProtocol transportProtocol;
    // Flag to designate whether the message uses AS2 headers
    protected boolean isAS2Packaging;
    // Flag to designate whether the message was EDIINT packaging
    protected boolean isEDIINTMessage = true;
    // The document for the receipt we'll request
    protected ApplicationDocumentAdapter receiptDocument;
    // The value of the SMTP from header
    protected String from;
    // The value of the SMTP to header
    protected String to;
    // The value of the AS2 From header
    protected String as2From;
    // The value of the AS2 To header
    protected String as2To;
    // The value of the AS2 Version header
    protected String as2Version;
    // The Message-ID value
    protected String messageId;
    // The sender ID extracted from the Message-ID
    protected String senderId;
    // The true sender from the EDI subject
    protected String trueSenderId;
    // The true receiver from the EDI subject
    protected String trueReceiverId;
    // The control ID extracted from the Message-ID
    protected String controlId;
    // The globally unique ID extracted from the Message-ID
    protected String globallyUniqueId;
    // The document type
    protected ContentType documentType;
    // The object to manage security objects from Crossworks
    protected CrossworksSecurity security;
    // The flag indicating the payload was encrypted
    protected boolean wasEncrypted;
    // The flag indicating the payload was signed
    protected boolean wasSigned;
    // The MIC algorithm from the Disposition-Notification-Options
    protected DigestAlgorithm messageDigestAlgorithm;
    
    /**
     * Only passes the configuration to Unpackager and fires a trace event; no message state exists
     * until unpackageDocument runs.
     */
    public MimeUnpackager(PackagingConfiguration config) {
        super(config);
        new UnpackagerTraceEvent("ConstructedMimeUnpackager", config).fire();
    }

    /**
     * The stored flag is returned by wasEncrypted() and copied onto secured content by
     * setSecurityInfo.
     */
    public void setWasEncrypted(boolean value) {
        wasEncrypted = value;
    }

    /**
     * The stored flag is returned by wasSigned() and copied onto secured content by
     * setSecurityInfo.
     */
    public void setWasSigned(boolean value) {
        wasSigned = value;
    }

    /**
     * Only MimeContent is accepted, and it is asked to unpackage itself with this instance passed
     * in, so the content object drives any recursion into nested parts. Any other type raises a
     * MessagingException naming its class. A null argument fails at the getClass() call in the
     * first trace event, before the type check.
     */
    public void unpackageContent(Object content)
            throws Exception, GeneralSecurityException {
        new UnpackagerTraceEvent("MimeUnpackagerUnpackagingContent",
                                 content.getClass()).fire();
        if (content instanceof MimeContent) {
            MimeContent mimeContent = (MimeContent) content;
            mimeContent.unpackage(this);
        } else {
            throw new MessagingException("Can't unpackage: " +
                    content.getClass().toString());
        }
        new UnpackagerTraceEvent("MimeUnpackagerUnpackagedContent",
                                 content.getClass()).fire();
    }
    
    /**
     * Adds root-level trace events around the same dispatch that unpackageContent performs.
     */
    public void unpackageRootContent(Object content)
            throws Exception, GeneralSecurityException {
        new UnpackagerTraceEvent("MimeUnpackagerUnpackagingRootContent",
                                 content.getClass()).fire();
        unpackageContent(content);
        new UnpackagerTraceEvent("MimeUnpackagerUnpackagedRootContent",
                                 content.getClass()).fire();
    }

    /**
     * Drives the whole unpackaging and turns every failure into a PackagerException or one of its
     * wrapped forms. Where a receipt document exists, the failure is first recorded in it as a
     * disposition detail.
     */
    public void unpackageDocument() throws PackagerException {
        new UnpackagerTraceEvent("MimeUnpackagerUnpackagingDocument").fire();
        InputStream docInputStream = null;
        try {
            // Created first because getKeyStore and the encryption key getters delegate to it; any
            // call to those before this line fails on a null field.
            security = new CrossworksSecurity(getDocument());
            ContentList contents = getDocument().getContents();
            // Exactly one content is allowed. With zero or two, the IllegalArgumentException
            // reaches the generic Exception handler and becomes a PackagerException. No receipt
            // document exists yet at that point, so no disposition detail is written.
            if (contents.size() != 1) {
                throw new IllegalArgumentException("" +
                    "Expecting only one content.");
            }
            docInputStream = contents.get(0).getStream();
            if (docInputStream == null) {
                throw new IllegalArgumentException("The content was empty.");
            }
            
            // Headers must be parsed before getContent below. unpackageReceiptRequest sets
            // messageDigestAlgorithm, and setMessageDigestProviderEx reads it back through
            // getMessageDigestAlgorithmIdentifier.
            mimeMsg = createMimeMessage(docInputStream);
            unpackageMimeMessageHeaders();
            Object content = mimeMsg.getContent();
            if (content instanceof MimeContent) {
                MimeContent mimeContent = (MimeContent) content;
                // Gives the top-level body the outer message to take its part information from
                // before it unpackages itself.
                mimeContent.setPartInfo(mimeMsg);
                // A valid X-RN-Version header clears the EDIINT flag, so RosettaNet messages skip
                // registering the body as digest provider. setDigest then depends on whatever
                // provider is already registered, and does nothing if there is none.
                if (isEDIINTMessage()) {
                    setMessageDigestProviderEx(mimeContent);
                }
                unpackageRootContent(mimeContent);
                // Runs only after the body is fully unpackaged, so the provider's digest covers
                // the processed content.
                setDigest();
            } else {
                throw new MessagingException("Can't unpackage: " +
                        content.getClass().toString());
            }
        } catch (PackagerDecryptionException pde) {
            // Decryption failures are tagged in the receipt and rethrown unchanged, not wrapped.
            setReceiptDispositionDetails(
                DispositionDetail.DECRYPTION_FAILED);
            throw pde;
        } catch (PackagerException pe) {
            // Other packager exceptions pass through untouched and set no disposition detail. This
            // keeps them out of the generic Exception handler below.
            throw pe;
        } catch (GeneralSecurityException gse) {
            // Maps the security failure to a receipt detail: SignatureException gives
            // INTEGRITY_CHECK_FAILED, AuthenticationException gives AUTHENTICATION_FAILED, and
            // anything else gives UNEXPECTED_PROCESSING_ERROR.
            if (gse instanceof SignatureException) {
                setReceiptDispositionDetails(
                        DispositionDetail.INTEGRITY_CHECK_FAILED);
            } else if (gse instanceof AuthenticationException) {
                setReceiptDispositionDetails(
                        DispositionDetail.AUTHENTICATION_FAILED);
            } else {
                setReceiptDispositionDetails(
                    DispositionDetail.UNEXPECTED_PROCESSING_ERROR);
            }
            new UnpackagerErrorEvent(
                    "MimeUnpackagerGeneralSecurityException", gse).fire();
            // Callers see only PackagerSecurityException for security errors, with the original
            // exception kept as the cause.
            throw new PackagerSecurityException(
                "MIME unpackager security error", gse);
        } catch (Exception e) {
            // Any remaining exception, including the IllegalArgumentException and
            // MessagingException thrown above, is reported as an unexpected processing error.
            setReceiptDispositionDetails(
                DispositionDetail.UNEXPECTED_PROCESSING_ERROR);
            new UnpackagerErrorEvent(
                    "MimeUnpackagerUnexpectedException", e).fire();
            throw new PackagerException(
                "MIME unpackager unexpected exception", e);
        } finally {
            // Closing happens on every path. A close failure is swallowed so it cannot replace the
            // exception already being thrown.
            try {
                if (docInputStream != null) {
                    docInputStream.close();
                    docInputStream = null;
                }
            } catch (IOException e) {
                // Ignored
            }
        }
        // Fires only when no exception escaped.
        new UnpackagerTraceEvent("MimeUnpackagerUnpackagedDocument").fire();
    }

    /**
     * The order matters. AS2 detection comes first because the receipt request reads
     * isAS2Packaging and the AS2 addresses. Message-ID, From and To precede the receipt request
     * because its Receipt copies messageId, from and to. RosettaNet runs last so it can clear the
     * EDIINT flag before the packaging type is chosen.
     */
    public void unpackageMimeMessageHeaders()
            throws MessagingException, DocumentAccessException,
            DocumentFactoryException {
        new UnpackagerTraceEvent("UnpackagingMimeMessageHeaders").fire();
        unpackageAS2Headers();
        unpackageMessageId();
        unpackageFrom();
        unpackageTo();
        unpackageReceiptRequest();
        unpackageSubject();
        unpackageRosettaNetHeaders();
        
        // Pushes the collected fields to the document only after every header has been read.
        setUnpackagedHeaderValuesInDocument();
        new UnpackagerTraceEvent("UnpackagedMimeMessageHeaders").fire();
    }
    
    /**
     * Parses the stream with a null mail session; subclasses can override this to supply another
     * MimeMessage type.
     */
    protected MimeMessage createMimeMessage(InputStream inputStream)
            throws MessagingException {
        MimeMessage mimeMessage = new StreamingMimeMessage(null, inputStream);
        return mimeMessage;
    }
    
    /**
     * As with the other header setters here, a null argument is ignored so the current value
     * survives.
     */
    protected void setControlId(String controlId) {
        if (controlId != null) {
            this.controlId = controlId;
        }
    }
    
    protected void setDocumentType(ContentType type) {
        if (type != null) {
            this.documentType = type;
        }
    }
    
    protected void setGloballyUniqueId(String uniqueId) {
        if (uniqueId != null) {
            this.globallyUniqueId = uniqueId;
        }
    }
    
    protected void setMessageId(String messageId) {
        if (messageId != null) {
            this.messageId = messageId;
        }
    }
    
    /**
     * Does nothing when no receipt was requested, since the receipt document is then null. Errors
     * are printed and reported as an event but swallowed, so the caller's original exception is
     * still the one thrown.
     */
    protected void setReceiptDispositionDetails(DispositionDetail value) {
        try {
            ApplicationDocumentAdapter receiptDocumentAdapter = getReceiptDocument();
            if (receiptDocumentAdapter != null) {
                receiptDocumentAdapter.setReceiptDispositionDetails(value);
                new UnpackagerDebugEvent(
                        "DispositionDetailsToReceiptDocument", value).fire();
            }
        } catch (Exception e) {
            e.printStackTrace();
            new UnpackagerErrorEvent("SettingReceiptDispositionDetails", e).fire();
        }
    }
    
    protected void setTrueReceiverId(String id) {
        if (id != null)
            this.trueReceiverId = id;
    }
    
    protected void setSenderId(String senderId) {
        if (senderId != null) {
            this.senderId = senderId;
        }
    }

    protected void setTrueSenderId(String id) {
        if (id != null) { this.trueSenderId = id; }
    }

    protected void setFrom(String from) {
        if (from != null) {
            this.from = from;
        }
    }
    
    /**
     * With a null delimiter, JavaMail returns only the first occurrence of the header, or null if
     * it is absent. mimeMsg must already be parsed.
     */
    protected String getHeader(String name) throws MessagingException {
        return mimeMsg.getHeader(name, null);
    }
    
    /**
     * AS1 is defined purely as not-AS2, so every message without AS2-From and AS2-To headers
     * counts as AS1.
     */
    protected boolean isAS1Packaging() {
        return !isAS2Packaging();
    }
    
    protected boolean isAS2Packaging() {
        return isAS2Packaging;
    }

    /**
     * Fills transportProtocol, which the isTransportProtocol* checks dereference.
     */
    protected void initializeInfo() throws DocumentAccessException {
        initializeTransportInfo();
    }
    
    /**
     * The local variables shadow the fields, so the fields change only through the setters. If
     * both AS2-From and AS2-To are present, the message is AS2 and both are unquoted. If exactly
     * one is present, an error event is fired and a MessagingException is thrown. If neither is
     * present, the message is not AS2. AS2-Version is optional, is not unquoted, and is stored
     * only in the AS2 case.
     */
    protected void unpackageAS2Headers() throws MessagingException {
        String as2From = getHeader("AS2-From");
        String as2To = getHeader("AS2-To");
        String as2Version = getHeader("AS2-Version");
        new UnpackagerDebugEvent("AS2FromFromMessage", as2From).fire();
        new UnpackagerDebugEvent("AS2ToFromMessage", as2To).fire();
        if (as2From != null && as2To != null) {
            isAS2Packaging = true;
            as2From = MimeUtility.unquoteHeaderValue(as2From);
            as2To = MimeUtility.unquoteHeaderValue(as2To);
            setAS2From(as2From);
            setAS2To(as2To);
            setAS2Version(as2Version);
        } else if (as2From != null || as2To != null) {
            new UnpackagerErrorEvent(
                    "MimeUnpackagerBadAS2",
                    "Not all required headers are present").fire();
            throw new MessagingException(
                    "Message contains some, but not all, required AS2 headers");
        } else {
            isAS2Packaging = false;
        }
    }
    
    /**
     * Reads the protocol the document says it was consumed over and keeps it for the
     * isTransportProtocol* checks.
     */
    protected void initializeTransportInfo() throws DocumentAccessException {
        transportProtocol = getDocument().getConsumerTransportProtocol();
        new UnpackagerDebugEvent("ConsumerTransportProtocolFromDocument",
                                 transportProtocol).fire();
    }
    
    /**
     * Needs initializeInfo or initializeTransportInfo to have run first, or getTransportProtocol
     * returns null.
     */
    protected boolean isTransportProtocolFTP() {
        return getTransportProtocol().isFtp();
    }
    
    protected boolean isTransportProtocolHTTP() {
        return getTransportProtocol().isHttp();
    }

    protected boolean isTransportProtocolSMTP() {
        return getTransportProtocol().isSmtp();
    }

    /**
     * A missing X-RN-Version header means the message is not RosettaNet, and the response-type
     * header is then ignored entirely.
     */
    protected void unpackageRosettaNetHeaders()
            throws MessagingException, DocumentAccessException {
        String versionString = getHeader("X-RN-Version");
        String responseType = getHeader("X-RN-Response-Type");
        if (versionString == null) {
            // No RosettaNet information
            return;
        }

        // StringTokenizer drops empty tokens. "RosettaNet/V02.00" and "RosettaNet//V02.00" both
        // give two tokens and pass, while "RosettaNet/V02.00/x" gives three and is rejected.
        StringTokenizer st = new StringTokenizer(versionString, "/");
        if (st.countTokens() != 2) {
            // Invalid version header
            throw new MessagingException("Invalid X-RN-Version header: " +
                                          versionString);
        } else {
            String packagingType = st.nextToken();
            String packagingVersion = st.nextToken();
            packagingVersion = packagingVersion.toUpperCase();
            // The type is compared case-insensitively and the version is uppercased first.
            // "rosettanet/v02.00" therefore becomes "V02.00" and is accepted, while
            // "RosettaNet/02.01" is rejected.
            if (!"rosettanet".equalsIgnoreCase(packagingType) ||
                   !("02.00".equals(packagingVersion) ||
                   "V02.00".equals(packagingVersion))) {
                // Not a type or version we are handling
                throw new MessagingException("Invalid X-RN-Version header: " +
                                              versionString);
            } else {
                // set to RosettaNet packaging
                setPackagingType(PackagerType.ROSETTANET, packagingVersion);
                // Clearing the flag keeps setUnpackagedHeaderValuesInDocument from replacing the
                // ROSETTANET packaging type, and it skips the digest-provider step in
                // unpackageDocument.
                setIsEDIINTMessage(false);
            }
        }
        // A missing value or "async" means an asynchronous reply and "sync" means a synchronous
        // one, both case-insensitive. Any other value is an error.
        if ((responseType == null) ||
                (responseType.equalsIgnoreCase("async"))) {
            getDocument().setSynchronousReplyRequested(false);            
        } else if (responseType.equalsIgnoreCase("sync")) {
            getDocument().setSynchronousReplyRequested(true);            
        } else {
            throw new MessagingException("Invalid X-RN-Response-Type header: " +
                                          responseType);
        }
    }
    
    /**
     * Reduces the From header to a bare address. A null result leaves the field unchanged through
     * setFrom.
     */
    protected void unpackageFrom() throws MessagingException {
        String fromAddress = getHeader("From");
        fromAddress = CycloneInternetAddress.parseAddress(fromAddress);
        setFrom(fromAddress);
    }
    
    protected TransportProtocol getTransportProtocol() {
        return transportProtocol;
    }
    
    /**
     * AS2-From takes precedence over the sender derived from the Message-ID. The receiver ID comes
     * only from AS2-To.
     */
    protected void setUnpackagedHeaderValuesInDocument()
            throws DocumentAccessException {
        Document document = getDocument();
        if (messageId != null) {
            document.setMessageId(messageId);
        }
        if (as2From != null) {
            document.setSenderId(as2From);
        } else if (senderId != null) {
            document.setSenderId(senderId);
        }
        if (as2To != null) {
            document.setReceiverId(as2To);
        }
        if (trueSenderId != null) {
            document.setTrueSenderId(trueSenderId);
        }
        if (trueReceiverId != null) {
            document.setTrueReceiverId(trueReceiverId);
        }
        if (controlId != null) {
            document.setControlId(controlId);
        }
        if (globallyUniqueId != null) {
            document.setGlobalUniqueId(globallyUniqueId);
        }
        if (documentType != null) {
            document.setType(documentType);
        }
        if (from != null) {
            document.setFromAddress(from);
        }
        if (to != null) {
            document.setRecipientAddress(to);
        }
        // Because isAS1Packaging is the negation of isAS2Packaging, one of the first two branches
        // is always taken.
        if (isEDIINTMessage()) {
            if (isAS1Packaging()) {
                setPackagingType(PackagerType.AS1, null);
            } else if (isAS2Packaging()) {
                setPackagingType(PackagerType.AS2, as2Version);
            } else {
                setPackagingType(PackagerType.EDIINT, null);
            }
        }
    }
    
    /**
     * An unparseable Message-ID is still stored in raw form, but the sender, control and unique
     * IDs are then taken from a default MessageId. Null parts leave the fields unchanged.
     */
    protected void unpackageMessageId() throws MessagingException {
        String messageId = getHeader("Message-ID");
        if (messageId != null) {
            MessageId messageIdObject = null;
            try {
                new UnpackagerDebugEvent(
                        "MessageIdFromMessage", messageId).fire();
                messageIdObject = new MessageId(messageId);
            } catch (ParseException e) {
                new UnpackagerDebugEvent("UnparseableMessageId", messageId).fire();
                messageIdObject = new MessageId();
            }
            setMessageId(messageId);
            setSenderId(messageIdObject.getPrimaryId());
            setControlId(messageIdObject.getControlId());
            setGloballyUniqueId(messageIdObject.getUniqueId());
        }
    }
    
    protected void unpackageReceiptRequest()
            throws DocumentAccessException, DocumentFactoryException,
            MessagingException {
        new UnpackagerTraceEvent(
                "MimeUnpackagerUnpackagingReceiptRequest").fire();
        String dispositionNotificationToHeader =
                        getHeader("Disposition-Notification-To");
        // The address is extracted and converted to URL form before the null test below, so that
        // test looks at the converted value, not the raw header.
        dispositionNotificationToHeader = PackagerUtility.
                addressToURL(CycloneInternetAddress.
                parseAddress(dispositionNotificationToHeader));
        String dispositionNotificationOptionsHeader =
                        getHeader("Disposition-Notification-Options");
        String receiptDeliveryOptionHeader = 
                getHeader("Receipt-Delivery-Option");
        new UnpackagerDebugEvent("DispositionNotificationToFromReceiptRequest",
                                 dispositionNotificationToHeader).fire();
        new UnpackagerDebugEvent(
                "DispositionNotificationOptionsFromReceiptRequest",
                dispositionNotificationOptionsHeader).fire();
        new UnpackagerDebugEvent("ReceiptDeliveryOptionFromReceiptRequest",
                                 receiptDeliveryOptionHeader).fire();
        if (dispositionNotificationToHeader != null) {
            ReceiptRequest request = new ReceiptRequest();
            // Receipts default to asynchronous. For AS2, a Receipt-Delivery-Option header replaces
            // the return address and keeps the receipt asynchronous; without it the receipt
            // becomes synchronous and keeps the Disposition-Notification-To address. Non-AS2
            // receipts always stay asynchronous.
            request.setTypeAsynchronousMdn();
            if (isAS2Packaging()) {
                if (receiptDeliveryOptionHeader != null) {
                    dispositionNotificationToHeader =
                        receiptDeliveryOptionHeader;
                } else {
                    request.setTypeSynchronousMdn();
                }
            }
            request.setReceiverAddress(dispositionNotificationToHeader);
            if (dispositionNotificationOptionsHeader != null) {
                new UnpackagerDebugEvent(
                        "NotificationOptionsFromReceiptRequest",
                        dispositionNotificationOptionsHeader).fire();
                // The requested MIC algorithm is converted to the internal form and stored both on
                // the request and in messageDigestAlgorithm, which
                // getMessageDigestAlgorithmIdentifier prefers over the base default.
                DispositionNotificationOptions options =
                    new DispositionNotificationOptions(
                        dispositionNotificationOptionsHeader);
                DigestAlgorithm algorithm = PackagerUtility.
                        digestAlgorithmMimeToInternal(
                        options.getDigestAlgorithm());
                request.setSignatureDigestAlgorithm(algorithm);
                setMessageDigestAlgorithm(algorithm);
            }
            // Starts the receipt as PROCESSED with the current time. A later failure in
            // unpackageDocument overwrites only its disposition details.
            Receipt receiptStatus = new Receipt();
            receiptStatus.setDisposition(Disposition.PROCESSED);
            receiptStatus.setOriginalMessageId(messageId);
            receiptStatus.setConsumptionDate(new java.util.Date());
            // AS2 receipts name the AS2 identities, while others use the parsed To and From
            // addresses. All of these must already be read, which is why this step follows
            // unpackageFrom and unpackageTo.
            receiptStatus.setFinalRecipient(isAS2Packaging() ?
                    as2To : to);
            receiptStatus.setSender(isAS2Packaging() ? as2From : from);
            // Kept in a field so later failures and setDigest can update the same receipt that the
            // document was given.
            receiptDocument =
                getDocumentFactory().createReceiptDocument(
                    request, receiptStatus);
            getDocument().setReceiptRequest(request);
            getDocument().applyReceipt(receiptDocument);
        }
        new UnpackagerTraceEvent("MimeUnpackagerUnpackagedReceiptRequest").fire();
    }

    /**
     * Only subjects that InterchangeSubject can parse supply true sender and receiver IDs;
     * anything else is silently skipped.
     */
    protected void unpackageSubject() throws MessagingException {
        String subjectHeader = getHeader("Subject");
        if (subjectHeader != null) {
            new UnpackagerDebugEvent("SubjectFromMessage", subjectHeader).fire();
            InterchangeSubject subject;
            try {
                subject = new InterchangeSubject(subjectHeader);
                setTrueSenderId(subject.getSenderId());
                setTrueReceiverId(subject.getReceiverId());
            } catch (ParseException pe) {
                // Not an EDI interchange subject. Ignore.
            } 
        }
    }

    public void setSigningCertificate(Certificate certificate)
            throws PackagerException, DocumentAccessException {
        getDocument().setSigningCertificate(certificate);
    }
    
    /**
     * Valid only after unpackageDocument has created security, and likewise for the encryption key
     * getters below.
     */
    public CycloneKeyStore getKeyStore() {
        return security.getKeyStore();
    }

    protected ApplicationDocumentAdapter getReceiptDocument() {
        return receiptDocument;
    }
    
    public String getEncryptionKeyAlias() {
        return security.getEncryptionKeyAlias();
    }
    
    public String getEncryptionKeyPassword() {
        return security.getEncryptionKeyPassword();
    }
        
    protected void setIsEDIINTMessage(boolean isEDIINTMessage) {
        this.isEDIINTMessage = isEDIINTMessage;
    }
    
    protected boolean isEDIINTMessage() {
        return isEDIINTMessage;
    }

    /**
     * Without a registered provider, neither the document nor the receipt gets a digest. When
     * there is one, the same algorithm and bytes go to both.
     */
    protected void setDigest() throws DocumentAccessException {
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
    
    protected void setDocumentDigest(DigestAlgorithm digestAlgorithm,
                                     byte[] digest)
            throws DocumentAccessException {
        Document document = getDocument();
        document.setDigestAlgorithm(digestAlgorithm);
        document.setDigest(digest);
        new UnpackagerDebugEvent("DigestAlgorithmToUnpackagedDocument",
                                 digestAlgorithm).fire();
        // A null digest is logged as the text "null", not passed to the formatter.
        new UnpackagerDebugEvent("DigestToUnpackagedDocument", (
                digest == null ? "null" : ByteArrayFormatter.format(digest))).fire();
    }

    protected void setReceiptDigest(DigestAlgorithm digestAlgorithm,
                                    byte[] digest)
                throws DocumentAccessException {
        ApplicationDocumentAdapter receiptDocument = getReceiptDocument();
        // No receipt was requested, so only the document keeps the digest.
        if (receiptDocument != null) {
            receiptDocument.setReceiptDigestAlgorithm(digestAlgorithm);
            receiptDocument.setReceiptDigest(digest);
            new UnpackagerDebugEvent("DigestAlgorithmToReceiptDocument",
                                     digestAlgorithm).fire();
            new UnpackagerDebugEvent("DigestToReceiptDocument", (
                    digest == null ? "null" : ByteArrayFormatter.format(digest))).fire();
        }
    }
    
    protected void setTo(String toAddress) {
        if (toAddress != null) {
            this.to = toAddress;
        }
    }

    protected void setAS2From(String header) {
        if (header != null) {
            as2From = header;
        }
    }

    protected void setAS2To(String header) {
        if (header != null) {
            as2To = header;
        }
    }

    /**
     * Sniffs the first headLength bytes, decoded with the CharacterConvert encoding and
     * lowercased. The result is true if the text starts with "mime-version:" or "content-type:",
     * or contains either one right after a CRLF. For example, "Content-Type: text/plain" gives
     * true, but the same header after a bare LF gives false. A null head or a length of zero or
     * less returns FALSE, and a null headLength fails at intValue().
     */
    public static Boolean isUnpackagerFor(byte[] head, Integer headLength) {
        int length = headLength.intValue();
        if (head != null && length > 0) {
            try {
                String headString = new String(head, 0, length,
                                               CharacterConvert.getEncodingName());
                headString = headString.toLowerCase();
                return new Boolean(
                    headString.indexOf("mime-version:") == 0 ||
                    headString.indexOf("\r\nmime-version:") >= 0 ||
                    headString.indexOf("content-type:") == 0 ||
                    headString.indexOf("\r\ncontent-type:") >= 0);
            } catch (UnsupportedEncodingException e) {
                // An unsupported encoding is logged and treated as "not MIME", falling through to
                // FALSE.
                new UnpackagerDebugEvent("UnsupportedEncodingException",
                        "Unable to convert document head to string to test " +
                        "for MIME unpackaging").fire();
            }
        }

        return Boolean.FALSE;
    }

    /**
     * Like unpackageFrom, reduces the header to a bare address, and a null result leaves the field
     * unchanged.
     */
    protected void unpackageTo() throws MessagingException {
        String header = CycloneInternetAddress.parseAddress(
                        getHeader("To"));
        setTo(header);
    }
    
    protected void setMessageDigestAlgorithm(
            DigestAlgorithm messageDigestAlgorithm) {
        this.messageDigestAlgorithm = messageDigestAlgorithm;
    }
    
    /**
     * Falls back to the base class's algorithm when no Disposition-Notification-Options header set
     * one.
     */
    public AlgorithmIdentifier getMessageDigestAlgorithmIdentifier()
            throws DocumentAccessException {
        if (messageDigestAlgorithm == null) {
            return super.getMessageDigestAlgorithmIdentifier();
        } else {
            return PackagerUtility.
                    digestAlgorithmInternalToIdentifier(
                    messageDigestAlgorithm);
        }
    }
    
    public boolean wasEncrypted() {
        return wasEncrypted;
    }
    
    public boolean wasSigned() {
        return wasSigned;
    }

    /**
     * The algorithm is set on the provider before it is registered, so it is fixed before
     * unpackaging computes any digest; an unknown algorithm raises NoSuchAlgorithmException here.
     */
    protected void setMessageDigestProviderEx(MessageDigestProvider provider)
            throws NoSuchAlgorithmException, DocumentAccessException {
        provider.setDigestAlgorithm(getMessageDigestAlgorithmIdentifier());
        setMessageDigestProvider(provider);
    }
    
    protected void setAS2Version(String version) {
        if (version != null) {
            this.as2Version = version;
        }
    }
    
    /**
     * Copies whatever the two flags hold at call time; the content keeps that snapshot.
     */
    public void setSecurityInfo(SecuredContent content) {
        content.setWasSigned(wasSigned);
        content.setWasEncrypted(wasEncrypted);
    }

}
