/*
 * Builds SOAP 1.1 and 1.2 MIME messages on top of the S/MIME packager: it tests whether a document
 * is a SOAP document, turns the document's content list into MIME content, optionally signs or
 * envelopes it, and serializes the result. buildMessageContent is the central path: it reads
 * packaging flags from the working document, adds a SOAPAction MIME header, then picks a fault,
 * nested-multipart or container builder. Each builder is handed this packager and exchanges the
 * message under construction through getMessageContent and setMessageContent. The canonicalization
 * flag is shared state: buildMessageContent sets it before creating the builders, and
 * shouldContentBeCanonicalized reads it.
 */
package com.elronor.businessprotocol.soap.packager;

import com.elronor.businessprotocol.ebxml.packager.PackagingInfoKey;
import com.elronor.businessprotocol.logging.config.LoggingConfig;
import com.elronor.businessprotocol.xmldsig.SignedDocument;
import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.CertificatePathException;
import com.elronor.crossworks.CryptoUtil;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.message.EnvelopedMessageException;
import com.elronor.packager.PackagerException;
import com.elronor.packager.PackagingConfiguration;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.ContentList;
import com.elronor.packager.framework.ContentType;
import com.elronor.packager.framework.Document;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.framework.PackagerType;
import com.elronor.packager.mime.MimeContent;
import com.elronor.packager.mime.StreamingMimeMessage;
import com.elronor.packager.mime.pkcs7.MimeMultipartSigned;
import com.elronor.packager.mime.pkcs7.Pkcs7MimeEnvelopedData;
import com.elronor.packager.mime.util.MimeContentUtility;
import com.elronor.packager.packaging.mime.MimeMessageBuilder;
import com.elronor.packager.packaging.smime.SMimePackager;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataOutputStream;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Hashtable;

import javax.mail.MessagingException;

import org.apache.log4j.Logger;

public class SOAPPackager extends SMimePackager {
    static Logger cat = Logger.getLogger(SOAPPackager.class.getName());
    /**
     * False until buildMessageContent runs and true from then on; it is passed to the payload and
     * container builders and returned by shouldContentBeCanonicalized.
     */
    protected boolean _canonicalizeContent;
    /**
     * Headers left out when serializing for any transport other than SMTP; the SMTP list below
     * drops only Message-ID and Subject, so From, Mime-Version and the rest stay in SMTP output.
     */
    protected static final String[] _ignoreHeadersHttp = {"Message-ID", "Mime-Version", "Recipient-Address", "From", "Subject"};
    protected static final String[] _ignoreHeadersSmtp = {"Message-ID", "Subject"};

    public SOAPPackager(PackagingConfiguration config) {
        super(config);
        // Logging is initialized here so the info line that follows and later log calls have a
        // configured logger.
        LoggingConfig.getInstance().init();
        cat.info("ConstructedSOAPPackager: ".concat(String.valueOf(config)));
    }

    /**
     * Returns FALSE when the packaging type or version cannot be read. Otherwise it returns TRUE
     * only for the SOAP packager type with a version of "01.10", "1.1", "01.20" or "1.2"; a SOAP
     * document with version "1.0" gives FALSE.
     */
    public static Boolean isPackagerFor(ApplicationDocumentAdapter document) {
        PackagerType packagingType = null;
        String packagingVersion = null;
        try {
            packagingType = document.getPackagingType();
            packagingVersion = document.getPackagingVersion();
        } catch (DocumentAccessException dae) {
            cat.error("UnableToTestForPackager", dae);
            return Boolean.FALSE;
        }
        return new Boolean(SOAPPackagerType.SOAP.equals(packagingType) && ("01.10".equals(packagingVersion) || "1.1".equals(packagingVersion) || "01.20".equals(packagingVersion) || "1.2".equals(packagingVersion)));
    }

    /**
     * Returns null and leaves messageContent untouched unless enveloping is configured and the
     * container is not already enveloped. Otherwise the returned envelope is linked to
     * messageContent through setAsContent, and the enveloped state is recorded for later packaging
     * steps.
     */
    public Pkcs7MimeEnvelopedData envelopeMessageContent(MimeContent messageContent) throws MessagingException, IOException, CertificatePathException, EnvelopedMessageException, NoSuchAlgorithmException, DocumentAccessException {
        long timeStart = System.currentTimeMillis();
        Pkcs7MimeEnvelopedData pkcs7MsgContent = null;
        if (isEnveloped() && !isContainerEnveloped()) {
            cat.info("EnvelopingMessageContent: ".concat(String.valueOf(messageContent.getClass())));
            pkcs7MsgContent = new Pkcs7MimeEnvelopedData();
            if (doNotEncodeEnvelopedData()) {
                pkcs7MsgContent.setContentTransferEncoding("binary");
            }
            pkcs7MsgContent.setContentEncryptionAlgorithm(getEncryptionAlgorithmIdentifier(), getEncryptionKeyLength());
            // The key store and certificate store are applied only when both exist; the key store
            // is given without an alias or password, since only the recipient certificate is
            // needed to encrypt.
            if (getKeyStore() != null && getCertificateStore() != null) {
                pkcs7MsgContent.setKeyStore(getKeyStore(), null, null);
                pkcs7MsgContent.setCertificateStore(getCertificateStore());
            }
            pkcs7MsgContent.addRecipient(getEncryptionCertificate(), getKeyEncryptionAlgorithmIdentifier());
            messageContent.setAsContent(pkcs7MsgContent);
            setWasEnveloped(true);
            cat.info("EnvelopedMessageContent: ".concat(String.valueOf(pkcs7MsgContent.getClass())));
        }
        long timeTotal = System.currentTimeMillis() - timeStart;
        cat.info("envelopeMessageContent completed processing in " + timeTotal + " milliseconds");
        return pkcs7MsgContent;
    }

    /**
     * Returns null unless payload signing is configured and the container is not signed. The
     * signed wrapper is attached to the content before its key store, digest algorithm and digest
     * provider are set, and the signed state is recorded.
     */
    public MimeMultipartSigned signMessageContent(MimeContent content) throws MessagingException, NoSuchAlgorithmException, DocumentAccessException {
        long timeStart = System.currentTimeMillis();
        MimeMultipartSigned signedContent = null;
        if (isPayloadSigned() && !isContainerSigned()) {
            cat.info("SigningMessageContent: ".concat(String.valueOf(content.getClass())));
            signedContent = new MimeMultipartSigned();
            content.setAsContent(signedContent);
            if (doNotEncodeSignedData()) {
                signedContent.setContentTransferEncoding("binary");
            }
            signedContent.setKeyStore(getKeyStore(), getSigningKeyAlias(), getSigningKeyPassword());
            signedContent.setDigestAlgorithm(getDigestAlgorithmIdentifier());
            setMessageDigestProvider(signedContent);
            setWasSigned(true);
            cat.info("SignedMessageContent: ".concat(String.valueOf(signedContent.getClass())));
        }
        long timeTotal = System.currentTimeMillis() - timeStart;
        cat.info("signMessageContent completed processing in " + timeTotal + " milliseconds");
        return signedContent;
    }

    /**
     * Throws PackagerException when there is no working document or when the content list is null
     * or empty. If packageMessage rules out a duplicate, it returns normally without building any
     * content.
     */
    protected void buildMessageContent() throws PackagerException, MessagingException, NoSuchAlgorithmException, IOException, CertificatePathException, EnvelopedMessageException, Asn1Exception, DocumentAccessException {
        long timeStart = System.currentTimeMillis();
        Document workingDocument = getDocument();
        if (workingDocument == null) {
            cat.debug("buildMessageContent encountered null Document, throwing PackagerException");
            throw new PackagerException("Working document is null");
        }
        boolean encodeContent = !doNotEncodeContents();
        // Set before any builder is constructed so that each builder receives true.
        this._canonicalizeContent = true;
        ContentList vec = getContents();
        cat.debug("buildMessageContent extracted " + (vec != null ? vec.size() : 0) + " contents from Document");
        if (vec != null && vec.size() != 0) {
            ApplicationDocumentAdapter applicationDocument = workingDocument.getWorkingDocument();
            addSOAPActionHeader(applicationDocument);
            if (packageMessage(applicationDocument)) {
                // The first content, at index 0, is the part every branch builds from; in the
                // multipart branch the remaining contents start at index 1.
                int startIndex = 0;
                ContentAdapter content = vec.get(0);
                boolean packageAttachmentsInMultipart = packageAttachmentsInMultipart(applicationDocument);
                ContentType messageType = (ContentType) applicationDocument.getPackagingInfo(PackagingInfoKey.MSG_TYPE);
                String docType = workingDocument.getMessageType() != null ? workingDocument.getMessageType().toString() : "null";
                cat.debug("buildMessageContent processing the first content of message type: " + docType);
                setParentContent(content);
                // A fault message always goes to the fault builder, whatever the multipart flag
                // says.
                if (messageType != null && messageType.equals(ContentType.FAULT)) {
                    SOAPFaultBuilder builder = new SOAPFaultBuilder(this);
                    builder.buildContent(content, startIndex, !encodeContent);
                    builder.buildMimeContent(getMessageContent());
                    setMessageContent(builder.getContent());
                } else if (packageAttachmentsInMultipart) {
                    // With two or more contents, contents 1 onward are built into one payload,
                    // secured, and given the Content-ID of the second content. The nested builder
                    // then wraps that payload around the first content. With a single content, the
                    // nested builder wraps whatever getMessageContent returns at that point.
                    if (vec.size() > 1) {
                        int startIndex2 = 0 + 1;
                        SOAPPayloadBuilder builder2 = new SOAPPayloadBuilder(this, this._canonicalizeContent);
                        builder2.buildContents(vec, startIndex2, !encodeContent);
                        setMessageContent(builder2.getContent());
                        secureMessageContent();
                        ContentAdapter secondContent = vec.get(1);
                        getMessageContent().setId(secondContent.getContentId());
                    }
                    SOAPNestedMultipartPayloadBuilder nestedMultipartBuilder = new SOAPNestedMultipartPayloadBuilder(this);
                    nestedMultipartBuilder.buildContent(content, startIndex, !encodeContent);
                    nestedMultipartBuilder.buildMimeContent(getMessageContent());
                    setMessageContent(nestedMultipartBuilder.getContent());
                } else {
                    cat.debug("buildMessageContent packaging SOAP Message");
                    // Without the multipart flag, all contents from index 0 go into one container.
                    SOAPContainerBuilder builder3 = new SOAPContainerBuilder(this, this._canonicalizeContent);
                    builder3.buildContents(vec, startIndex, !encodeContent);
                    builder3.buildMimeContent(getMessageContent());
                    setMessageContent(builder3.getContent());
                }
            }
            // Timing is logged only when contents were present, including the case where a
            // duplicate was skipped.
            long timeTotal = System.currentTimeMillis() - timeStart;
            cat.info("buildMessageContent completed processing in " + timeTotal + " milliseconds");
            return;
        }
        throw new PackagerException("There are no contents to package");
    }

    /**
     * A message is packaged unless it is marked DUPLICATE and PACKAGE_DUPLICATE is present and
     * false. If DUPLICATE is true but PACKAGE_DUPLICATE is missing, it is still packaged.
     */
    protected boolean packageMessage(ApplicationDocumentAdapter document) throws DocumentAccessException {
        boolean packageMessage = true;
        Boolean copyOfMessage = (Boolean) document.getPackagingInfo(PackagingInfoKey.DUPLICATE);
        if (copyOfMessage != null && copyOfMessage.booleanValue()) {
            Boolean packageDuplicate = (Boolean) document.getPackagingInfo(PackagingInfoKey.PACKAGE_DUPLICATE);
            if (packageDuplicate != null) {
                packageMessage = packageDuplicate.booleanValue();
            }
        }
        return packageMessage;
    }

    /**
     * Defaults to false when the packaging info has no value for this key.
     */
    protected boolean packageAttachmentsInMultipart(ApplicationDocumentAdapter document) throws DocumentAccessException {
        boolean packageAttachmentsInMultipart = false;
        Boolean packageAttachmentsInMultiPartObject = (Boolean) document.getPackagingInfo(PackagingInfoKey.PACKAGE_ATTACHMENTS_IN_MULTIPART);
        if (packageAttachmentsInMultiPartObject != null) {
            packageAttachmentsInMultipart = packageAttachmentsInMultiPartObject.booleanValue();
        }
        cat.debug("packageAttachmentsInMultipart determined that the multipart packaging of multiple attachments feature has been " + (packageAttachmentsInMultipart ? " enabled" : " disabled"));
        return packageAttachmentsInMultipart;
    }

    /**
     * Replaces any existing SOAPAction entry with the quoted value "SOAP". When the document has
     * no header table, nothing is added.
     */
    protected void addSOAPActionHeader(ApplicationDocumentAdapter document) throws DocumentAccessException {
        Hashtable headers = document.getMimeHeaders();
        if (headers != null) {
            headers.put("SOAPAction", "\"SOAP\"");
        }
    }

    /**
     * The builder captures the message content current at creation time, so this should run after
     * buildMessageContent has set it.
     */
    protected MimeMessageBuilder createMimeMessageBuilder() {
        return new SOAPMessageBuilder(getMessageContent(), this);
    }

    /**
     * Joins the reference digest strings in array order, takes a SHA-1 digest of the joined
     * string's bytes in the platform default charset, and stores it on the document. For example,
     * references "ab" and "cd" give the digest of "abcd". A null or empty array, or a null digest
     * result, leaves the document's digest unchanged.
     */
    protected void setMessageDigest(SignedDocument signedDoc) throws DocumentAccessException {
        String[] referencedDigest = signedDoc.getReferenceDigests();
        StringBuffer replayDigest = new StringBuffer();
        byte[] digest = null;
        if (referencedDigest != null && referencedDigest.length > 0) {
            for (int i = 0; i < referencedDigest.length; i++) {
                replayDigest.append(referencedDigest[i]);
            }
            String digestInput = replayDigest.toString();
            digest = CryptoUtil.digest(AlgorithmIdentifier.sha1.getTransformationAlgorithm(), digestInput.getBytes());
            if (digest != null) {
                getDocument().setDigest(digest);
            }
        }
    }

    /**
     * One content is the least that can be packaged; buildMessageContent enforces the same floor
     * by rejecting an empty list.
     */
    public int minimumNumberOfContents() {
        return 1;
    }

    /**
     * Serializes the MIME message into memory with the transport's ignore list.
     * MimeContentUtility.checkException runs after writing so that a failure recorded during the
     * write surfaces here.
     */
    protected VirtualData writeMessageContentsWithoutContentLength() throws Exception {
        VirtualData data = new VirtualData();
        VirtualDataOutputStream stream = new VirtualDataOutputStream(data);
        String[] ignoreHeaders = null;
        if (isTransportProtocolSMTP()) {
            ignoreHeaders = _ignoreHeadersSmtp;
        } else {
            ignoreHeaders = _ignoreHeadersHttp;
        }
        getMimeMessage().writeTo(stream, ignoreHeaders);
        MimeContentUtility.checkException();
        cat.debug("WroteMimeMessageWithContentLength: " + data.toString());
        return data;
    }

    /**
     * The MIME message must be a StreamingMimeMessage, or the cast fails. Header folding is
     * controlled by doNotFoldHeaders, so HTTP output keeps each header on a single line.
     */
    protected VirtualData writeMessageContents() throws Exception {
        String[] ignoreHeaders = null;
        if (isTransportProtocolSMTP()) {
            ignoreHeaders = _ignoreHeadersSmtp;
        } else {
            ignoreHeaders = _ignoreHeadersHttp;
        }
        StreamingMimeMessage mimeMessage = (StreamingMimeMessage) getMimeMessage();
        VirtualData data = mimeMessage.writeWithContentLength(ignoreHeaders, doNotFoldHeaders());
        MimeContentUtility.checkException();
        cat.debug("WroteMimeMessageWithContentLength: " + data.toString());
        return data;
    }

    /**
     * Only logs; no receipt information is recorded for SOAP messages.
     */
    protected void setReceiptInfo() throws DocumentAccessException {
        cat.debug("MessageDigestToDocument: null");
    }

    /**
     * True only for HTTP transport; for any other transport headers may be folded.
     */
    protected boolean doNotFoldHeaders() {
        return isTransportProtocolHTTP();
    }

    /**
     * Before buildMessageContent has run this returns false.
     */
    protected boolean shouldContentBeCanonicalized() {
        return this._canonicalizeContent;
    }
}
