/*
 * Wraps an ApplicationDocumentAdapter so that packagers read and write document properties through
 * one object that logs most accesses as TransmogrifierDebugEvents. Most getters fetch from the
 * working document first and then log what came back, so a failing lookup logs nothing. Most
 * setters log the incoming value first and then delegate, so their event appears even when the
 * adapter throws. The encryption certificate, keystore and key length are fetched once and kept in
 * fields, and digest and encryption settings are translated through PackagerUtility. The
 * Transmogrifier is used only to reach the shared certificate store.
 */
package com.elronor.packager.framework;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.certmgmt.PseId;
import com.elronor.crossworks.certstore.CertStore;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.crossworks.util.ByteUtil;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.packager.PackagerException;
import com.elronor.packager.Transmogrifier;
import com.elronor.packager.TransmogrifierDebugEvent;
import com.elronor.packager.mime.DispositionNotificationOptions;
import com.elronor.packager.util.PackagerUtility;
import com.elronor.util.VirtualData;

import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.util.Date;
import java.util.Hashtable;

/**
 * Engine version of the class. Provides the packagers with logging and debugging
 * capabilities for every access to the working document.
 *
 */
public class Document
{
    /**
     * The overall transmogrifier of which this document is a member. Needed to provide access to 
     * certificates in the certificate store
     */
    Transmogrifier environment;
    /**
     * An id method used to identify a document and its PSE
     */
    public PseId getPSEId()throws DocumentAccessException{
		// The id comes straight from the working document and is logged only after it is
		// retrieved, so an exception from the adapter skips the event.
		PseId value = workingDocument.getPSEId();
        new TransmogrifierDebugEvent("PSEIdFromDocument", value).log();
        return value;
    }

    /**
     * The document that is in progress
     */
    ApplicationDocumentAdapter workingDocument;
    /**
     * Reuse instead of lookup certificate each time
     */
    CrossworksCertificate encryptionCertificate;
    /**
     * The length of the encryption key
     */
    int encryptionKeyLength;
    /**
     * The package-scoped keystore
     */
    CycloneKeyStore keyStore;

public Document(ApplicationDocumentAdapter sd, Transmogrifier transmogrifier) 
{
	// Neither argument is checked here: a null adapter fails on the first delegated call, and a
	// null transmogrifier fails only when the certificate store is requested.
	workingDocument = sd;
    environment = transmogrifier;
}

public ContentAdapter addContent(VirtualData value, ContentAdapter serializableContent) 
    throws DocumentAccessException 
{
    // value is turned into a string for the log before delegation, so it must be non-null;
    // serializableContent may be null because String.valueOf renders it as "null".
    new TransmogrifierDebugEvent("ContentToDocument", value.toString() + ", " + String.valueOf(serializableContent)).log();
    return workingDocument.addContent(value, serializableContent);
}

public ContentAdapter addContent(CrossworksCertificate[] value, ContentAdapter serializableContent)
	throws DocumentAccessException
{
    // Same log-then-delegate order as the VirtualData overload; the array's toString gives its
    // type and identity hash, not the individual certificates.
    new TransmogrifierDebugEvent("ContentToDocument", value.toString() + ", " + String.valueOf(serializableContent)).log();
    return workingDocument.addContent(value, serializableContent);
}

public void applyReceipt(ApplicationDocumentAdapter receipt)
	throws DocumentAccessException 
{
    // Two events are logged before delegation, and the second calls receipt.getId(), so receipt
    // must be non-null.
    new TransmogrifierDebugEvent("ReceiptInformationToDocument", receipt).log();
    new TransmogrifierDebugEvent("ReceiptRequestDocumentIdToDocument", receipt.getId()).log();
    workingDocument.applyReceipt(receipt);
}

public CertStore getCertificateStore() {
	// This is the only place the transmogrifier is used; getEncryptionCertificate hands this store
	// to the working document for the lookup.
	return environment.getCertificateStore();
}

public CompressionAlgorithm getCompressionAlgorithm() 
	throws DocumentAccessException 
{
    CompressionAlgorithm value = workingDocument.getCompressionAlgorithm();
    new TransmogrifierDebugEvent("CompressionAlgorithmFromDocument", value).log();
    return value;
}

public TransportProtocol getConsumerTransportProtocol() 
	throws DocumentAccessException 
{
    TransportProtocol value = workingDocument.getConsumerTransportProtocol();
    new TransmogrifierDebugEvent("ConsumerTransportProtocolFromDocument", value).log();
    return value;
}

public Date getConsumptionStopTime() throws DocumentAccessException {
    Date value = workingDocument.getConsumptionStopTime();
    new TransmogrifierDebugEvent("ConsumptionStopTimeFromDocument", value).log();
    return value;
}

public ContentList getContents() throws DocumentAccessException {
    ContentList value = workingDocument.getContents();
    new TransmogrifierDebugEvent("ContentsFromDocument", value).log();
    return value;
}

public String getControlId() throws DocumentAccessException 
{
    String value = workingDocument.getControlId();
    new TransmogrifierDebugEvent("ControlIdFromDocument", value).log();
    return value;
}

/**
 * Returns the keystore, looking it up from the working document on first use.
 */
public CycloneKeyStore getCycloneKeyStore()	
	throws KeyStoreException , DocumentAccessException 
{
    // The keystore is kept only once it is non-null: a null result is looked up again on the next
    // call, and a keystore already held is never replaced.
    if (keyStore == null) 
        {
            keyStore = workingDocument.getCycloneKeyStore();
        }
    // Only the class name is logged, never the keystore itself.
    new TransmogrifierDebugEvent("CycloneKeyStoreFromDocument", keyStore == null ? "null" : keyStore.getClass().getName()).log();
    return keyStore;
}

public AlgorithmIdentifier getDigestAlgorithm() throws DocumentAccessException {
    // Translates the document's internal digest setting into an AlgorithmIdentifier;
    // getMessageDigestAlgorithm replaces a null result with SHA-1.
    AlgorithmIdentifier value = PackagerUtility.digestAlgorithmInternalToIdentifier(workingDocument.getDigestAlgorithm());
    new TransmogrifierDebugEvent("DigestAlgorithmIdentifier", value).log();
    return value;
}

public DispositionNotificationOptions getDispositionNotificationOptions() 
	throws DocumentAccessException 
{
    // Requires a receipt request on the working document; its signature digest algorithm is mapped
    // to a MIME name, and a null name means no options are built.
    String algorithmName = PackagerUtility.digestAlgorithmInternalToMime(getReceiptRequest().getSignatureDigestAlgorithm());

    if (algorithmName != null) 
        {
            // Only the digest algorithm name is supplied; the first constructor argument is passed
            // as null.
            DispositionNotificationOptions value = new DispositionNotificationOptions(null, algorithmName);
            new TransmogrifierDebugEvent("MdnOptionsFromDocument", value).log();
            return value;
        }
    // Returns null without logging when the digest algorithm has no MIME name.
    return null;
}

public AlgorithmIdentifier getEncryptionAlgorithm() 
	throws DocumentAccessException 
{
    // The internal encryption setting is mapped to an AlgorithmIdentifier in the same way as the
    // digest algorithm.
    AlgorithmIdentifier value = PackagerUtility.encryptionAlgorithmInternalToIdentifier(workingDocument.getEncryptionAlgorithm());
    new TransmogrifierDebugEvent("EncryptionAlgorithmIdentifier", value).log();
    return value;
}

public CrossworksCertificate getEncryptionCertificate() 
	throws DocumentAccessException 
{
    // Looked up once through the certificate store and then reused; while the lookup returns null
    // it is retried on every call.
    if (encryptionCertificate == null) 
        {
            encryptionCertificate = workingDocument.getEncryptionCertificate(getCertificateStore());
        }
    // Only whether a certificate was found is logged, not the certificate itself.
    new TransmogrifierDebugEvent("FoundCertificate", new Boolean(encryptionCertificate != null)).log();
    return encryptionCertificate;
}

/**
 * Returns the key length from the document, falling back to the algorithm's default.
 */
public int getEncryptionKeyLength() 
	throws DocumentAccessException 
{
    // Zero or less means not yet resolved, so the field's initial 0 triggers the first lookup and
    // any positive value is returned from the field afterwards.
    if (encryptionKeyLength <= 0) 
        {
            encryptionKeyLength = workingDocument.getEncryptionKeyLength();
            // The raw document value is logged even when it is about to be replaced by the
            // default.
            new TransmogrifierDebugEvent("EncryptionKeyLengthFromDocument", new Integer(encryptionKeyLength)).log();

            if (encryptionKeyLength <= 0) 
                {
                    // Example: if the document reports 0, the length comes from the encryption
                    // algorithm through getDefaultEncryptionKeyLength; if that also yields 0 or
                    // less, the field stays unresolved and both lookups repeat on the next call.
                    encryptionKeyLength = getDefaultEncryptionKeyLength();
                }
        }
    new TransmogrifierDebugEvent("EncryptionKeyLength", new Integer(encryptionKeyLength)).log();
    return encryptionKeyLength;
}

public String getGlobalUniqueId() throws DocumentAccessException {
    String value = workingDocument.getGlobalUniqueId();
    new TransmogrifierDebugEvent("GlobalUniqueIdFromDocument", value).log();
    return value;
}

public String getId() throws DocumentAccessException {
    String value = workingDocument.getId();
    new TransmogrifierDebugEvent("IdFromDocument", value).log();
    return value;
}

public String getKeyPassword() 
	throws DocumentAccessException 
{
    String value = workingDocument.getKeyPassword();
    // The password itself is never logged; a non-null value is masked with asterisks.
    new TransmogrifierDebugEvent("KeyPasswordFromDocument", value == null ? "null" : "********").log();
    return value;
}

/**
 * Returns the digest algorithm, defaulting to SHA-1.
 */
public AlgorithmIdentifier getMessageDigestAlgorithm() 
	throws DocumentAccessException 
{
    // Goes through getDigestAlgorithm, so the DigestAlgorithmIdentifier event is logged before
    // this method's own event.
    AlgorithmIdentifier value = getDigestAlgorithm();

    if (value == null) 
        {
            // A clone is returned so that the caller never holds the shared SHA-1 constant itself.
            value = (AlgorithmIdentifier) AlgorithmIdentifier.sha1.clone();
        }
    new TransmogrifierDebugEvent("MessageDigestAlgorithmFromDocument", value).log();
    return value;
}

public String getMessageId() throws DocumentAccessException 
{
    String value = workingDocument.getMessageId();
    new TransmogrifierDebugEvent("MessageIdFromDocument", value).log();
    return value;
}

public Hashtable getMimeHeaders() throws DocumentAccessException {
    // Passed through without logging, as are the receipt, receipt request, flag and content-update
    // calls in this class.
    return workingDocument.getMimeHeaders();
}

public PackagerType getPackagingType() throws DocumentAccessException {
	PackagerType value = workingDocument.getPackagingType();
    new TransmogrifierDebugEvent("PackagingTypeFromDocument", value).log();
    return value;
}

public Receipt getReceipt() throws DocumentAccessException {
    return workingDocument.getReceipt();
}

public ReceiptRequest getReceiptRequest() throws DocumentAccessException {
    return workingDocument.getReceiptRequest();
}

public String getReceiverId() throws DocumentAccessException {
    String value = workingDocument.getReceiverId();
    new TransmogrifierDebugEvent("ReceiverIdFromDocument", value).log();
    return value;
}

public String getRecipientAddress() throws DocumentAccessException{
	    String recipientAddress = workingDocument.getRecipientAddress();
	    new TransmogrifierDebugEvent("RecipientAddressFromDocument", recipientAddress).log();
	    return recipientAddress;
	}

public String getSenderAddress() throws DocumentAccessException {
    String value = workingDocument.getSenderAddress();
    new TransmogrifierDebugEvent("SenderAddressFromDocument", value).log();
    return value;
}

public String getSenderId() throws DocumentAccessException 
{
    String value = workingDocument.getSenderId();
    new TransmogrifierDebugEvent("SenderIdFromDocument", value).log();
    return value;
}

public String getTrueReceiverId() throws DocumentAccessException 
{
    String value = workingDocument.getTrueReceiverId();
    new TransmogrifierDebugEvent("TrueReceiverIdFromDocument", value).log();
    return value;
}

public String getTrueSenderId() throws DocumentAccessException 
{
    String value = workingDocument.getTrueSenderId();
    new TransmogrifierDebugEvent("TrueSenderIdFromDocument", value).log();
    return value;
}

public TransportProtocol getTransportProtocol() throws DocumentAccessException 
{
    TransportProtocol transportProtocol = workingDocument.getTransportProtocol();
    new TransmogrifierDebugEvent("TransportProtocolFromDocument", transportProtocol).log();
    return transportProtocol;
}

/**
 * Accessor for the workingDocument property.
 * @return Returns the workingDocument.
 */
public ApplicationDocumentAdapter getWorkingDocument() {
	// Gives direct access to the adapter, bypassing the logging this class adds.
	return workingDocument;
}

public ContentType getMessageType() throws DocumentAccessException {
    ContentType value = workingDocument.getMessageType();
    new TransmogrifierDebugEvent("MessageTypeFromDocument", value).log();
    return value;
}

public boolean isMdn() throws DocumentAccessException {
	return workingDocument.isMdn();
}

public void setControlId(String controlId)
	throws DocumentAccessException 
{
    new TransmogrifierDebugEvent("ControlIdToDocument", controlId).log();
    workingDocument.setControlId(controlId);
}

public void setDigest(byte[] value) throws DocumentAccessException 
{
    // The digest is logged as hex, and a null digest as the text "null", before it is stored.
    new TransmogrifierDebugEvent("DigestToDocument", value == null ? "null" : ByteUtil.bytesToHex(value)).log();
    workingDocument.setDigest(value);
}

public void setFromAddress(String value) 
	throws DocumentAccessException 
{
    new TransmogrifierDebugEvent("FromAddressToDocument", value).log();
    workingDocument.setFromAddress(value);
}

public void setGlobalUniqueId(String value) 
	throws DocumentAccessException 
{
    new TransmogrifierDebugEvent("GlobalUniqueIdToDocument", value).log();
    workingDocument.setGlobalUniqueId(value);
}

public void setMessageId(String messageId)
	throws DocumentAccessException 
{
    new TransmogrifierDebugEvent("MessageIdToDocument", messageId).log();
    workingDocument.setMessageId(messageId);
}

public void setPackagingType(PackagerType value)
	throws DocumentAccessException 
{
    new TransmogrifierDebugEvent("PackagingTypeToDocument", value).log();
    workingDocument.setPackagingType(value);
}

public void setPackagingVersion(String value)
	throws DocumentAccessException 
{
    new TransmogrifierDebugEvent("PackagingVersionToDocument", value).log();
    workingDocument.setPackagingVersion(value);
}

public void setReceipt(Receipt value)
	throws DocumentAccessException 
{
    // Unlike the other receipt setters, this one logs nothing.
    workingDocument.setReceipt(value);
}

public void setReceiptDigest(byte[] value)
	throws DocumentAccessException 
{
    new TransmogrifierDebugEvent("ReceiptDigestToDocument", value == null ? "null" : ByteUtil.bytesToHex(value)).log();
    workingDocument.setReceiptDigest(value);
}

public void setReceiptDigestAlgorithm(DigestAlgorithm value)
	throws DocumentAccessException 
{
    new TransmogrifierDebugEvent("ReceiptDigestAlgorithmToDocument", value).log();
    workingDocument.setReceiptDigestAlgorithm(value);
}

public void setReceiptDisposition(Disposition value)
	throws DocumentAccessException 
{
    new TransmogrifierDebugEvent("ReceiptDispositionToDocument", value).log();
    workingDocument.setReceiptDisposition(value);
}

public void setReceiptDispositionDetails(DispositionDetail value)
	throws DocumentAccessException 
{
    new TransmogrifierDebugEvent("ReceiptDispositionDetailsToDocument", value).log();
    workingDocument.setReceiptDispositionDetails(value);
}

public void setReceiptRequest(ReceiptRequest value)
	throws DocumentAccessException 
{
    // Stored without logging, like setReceipt.
    workingDocument.setReceiptRequest(value);
}

public void setReceiverId(String id)
	throws DocumentAccessException 
{
    new TransmogrifierDebugEvent("ReceiverIdToDocument", id).log();
    workingDocument.setReceiverId(id);
}

public void setRecipientAddress(String recipientAddressString)throws DocumentAccessException {
	    new TransmogrifierDebugEvent("RecipientAddressToDocument",
	            recipientAddressString).log();
	    workingDocument.setRecipientAddress(recipientAddressString);
	}

public void setSenderId(String id) 
	throws DocumentAccessException 
{
    new TransmogrifierDebugEvent("SenderIdToDocument", id).log();
    workingDocument.setSenderId(id);
}

public void setTrueReceiverId(String id)
	throws DocumentAccessException 
{
    new TransmogrifierDebugEvent("TrueReceiverIdToDocument", id).log();
    workingDocument.setTrueReceiverId(id);
}

public void setTrueSenderId(String id)
	throws DocumentAccessException 
{
    new TransmogrifierDebugEvent("TrueSenderIdToDocument", id).log();
    workingDocument.setTrueSenderId(id);
}

public void setType(ContentType newType) throws DocumentAccessException {
    new TransmogrifierDebugEvent("TypeToDocument", newType).log();
    workingDocument.setType(newType);
}

public boolean shouldContainerBeEnveloped() throws DocumentAccessException {
    return workingDocument.shouldContainerBeEnveloped();
}

public boolean shouldContainerBeSigned() throws DocumentAccessException {
    return workingDocument.shouldContainerBeSigned();
}

public boolean shouldPayloadBeEnveloped() throws DocumentAccessException {
    return workingDocument.shouldPayloadBeEnveloped();
}

public boolean shouldPayloadBeSigned() throws DocumentAccessException {
    return workingDocument.shouldPayloadBeSigned();
}

public boolean shouldGenerateReceipt() throws DocumentAccessException {
    return workingDocument.shouldGenerateReceipt();
}

public void updateLastWorkingContent(ContentAdapter newContent) 
	throws DocumentAccessException 
{
    workingDocument.updateLastWorkingContent(newContent);
}

/**
 * Retrieves a default encryption key length.
 */
int getDefaultEncryptionKeyLength() 
	throws DocumentAccessException 
{
	// Reads the encryption algorithm from the adapter directly, not through
	// getEncryptionAlgorithm, so no EncryptionAlgorithmIdentifier event is logged;
	// getEncryptionKeyLength uses this result as its fallback.
	return PackagerUtility.encryptionAlgorithmInternalToKeyLength(workingDocument.getEncryptionAlgorithm());
}

public String getPackagingVersion() throws DocumentAccessException {
	
	String packagingVersion = workingDocument.getPackagingVersion();
	new TransmogrifierDebugEvent("PackagingVersionFromDocument", packagingVersion).log();
	return packagingVersion;
	
}

public void setSigningCertificate(Certificate signingCertificate)
	throws DocumentAccessException, PackagerException 
{
    new TransmogrifierDebugEvent("SigningCertificateToDocument", signingCertificate).log();
    // Declares PackagerException besides DocumentAccessException because the adapter call it
    // delegates to can raise either one.
    workingDocument.setSigningCertificate(signingCertificate);
}

public boolean isSynchronousReplyRequested() throws DocumentAccessException
{
	return workingDocument.isSynchronousReplyRequested();
}

public void setSynchronousReplyRequested(boolean synchronousReplyRequested) throws DocumentAccessException
{
	// The flag is stored without a debug event, and the matching getter above does not log either.
	workingDocument.setSynchronousReplyRequested(synchronousReplyRequested);
}

public void setDigestAlgorithm(DigestAlgorithm digest) throws DocumentAccessException
{
	new TransmogrifierDebugEvent("DigestAlgorithmToDocument", digest).log();
	workingDocument.setDigestAlgorithm(digest);
}

}
