package com.elronor.packager.packaging.smime;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.CrossworksException;
import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.message.HandshakeMessage;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.crossworks.util.ByteArrayFormatter;
import com.elronor.crossworks.x509.CyberCertificate;
import com.elronor.packager.PackagerException;
import com.elronor.packager.PackagerSecurityException;
import com.elronor.packager.PackagingConfiguration;
import com.elronor.packager.framework.CompressionAlgorithm;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.ContentIterator;
import com.elronor.packager.framework.ContentList;
import com.elronor.packager.framework.CrossworksSecurity;
import com.elronor.packager.framework.Document;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.framework.TransportProtocol;
import com.elronor.packager.mime.pkcs7.MimeMultipartSigned;
import com.elronor.packager.mime.pkcs7.Pkcs7MimeEnvelopedData;
import com.elronor.packager.packaging.PackagerDebugEvent;
import com.elronor.packager.packaging.PackagerTraceEvent;
import com.elronor.packager.packaging.mime.MimePackager;

import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Vector;

import javax.mail.MessagingException;

/**
 * Builds an S/MIME message: the content pieces are assembled, optionally signed and/or enveloped,
 * and a digest provider is chosen for receipts. The security flags come from the Document in
 * initializeSecurityInfo.
 */
public abstract class SMimePackager extends MimePackager {
    // Information about the packaged object
    protected CompressionAlgorithm compressionAlgorithm;
    /**
     * This is set by initializeTransportInfo. The isTransportProtocol methods dereference it and
     * need it set first.
     */
    protected TransportProtocol transportProtocol;

    // A security information provider using the Crossworks toolkit
    protected CrossworksSecurity security;

    // Security indicators
    protected boolean isPayloadSigned;
    protected boolean isPayloadEnveloped;
    protected boolean isContainerSigned;
    protected boolean isContainerEnveloped;
    /**
     * These record what was actually applied, as opposed to what was requested, and are copied
     * onto the packaged content.
     */
    protected boolean wasSigned, wasEnveloped;
    /**
     * This is only ever set to true and is never reset in this class.
     */
    protected boolean documentIsAReceipt = false;
/* ************************************************************ */
public SMimePackager(PackagingConfiguration packagingConfiguration) {
	super(packagingConfiguration);
	new PackagerTraceEvent("ConstructedSMimePackager", String.valueOf(packagingConfiguration)).fire();
}
/* ************************************************************ */
public CyberCertificate getCertificate(String issuer, String serialNumber) {
	// Null arguments fail fast here, before the catch-all below that turns other errors into a
	// null result.
	if (issuer == null) {
		throw new IllegalArgumentException("Null issuer name");
	}
	if (serialNumber == null) {
		throw new IllegalArgumentException("Null serial number");
	}
	try {
		BigInteger serial = null;
		// The serial number is tried as decimal first, then as hexadecimal
		try {
			serial = new BigInteger(serialNumber, 10);
		} catch (NumberFormatException nfe) {
			// Reached only when decimal parsing fails. For example, "1A" is read as hex 26, while
			// "10" is always ten, never sixteen.
			serial = new BigInteger(serialNumber, 16);
		}
		CyberCertificate cert = null;
		// findCertificates fills this vector. Only the first match is returned, and no match
		// returns null.
		Vector certEnum = new Vector();
		DistinguishedName name = DistinguishedName.parse(issuer);
		getCertificateStore().findCertificates(name, serial, certEnum);
		if (certEnum.size() > 0)
			cert = (CyberCertificate) certEnum.elementAt(0);
		return cert;
	} catch (Exception exception) {
		// Any failure, including a serial number that is valid in neither radix or an unparsable
		// issuer, returns null after printing the stack trace.
		exception.printStackTrace();
		return null;
	}
}
/* *********************************************************** */
/**
 * @return com.elronor.packager.framework.CompressionAlgorithm
 */
public CompressionAlgorithm getCompressionAlgorithm() {
	return this.compressionAlgorithm;
}
/* *********************************************************** */
/**
 * @return com.elronor.crossworks.x509.CyberCertificate
 */
public CyberCertificate getEncryptionCertificate() {
	return this.security.getEncryptionCertificate();
}
/* *********************************************************** */
/**
 * @return int
 */
public int getEncryptionKeyLength() {
	return this.security.getEncryptionKeyLength();
}
/* *********************************************************** */
/**
 * @return com.elronor.crossworks.AlgorithmIdentifier
 */
public AlgorithmIdentifier getKeyEncryptionAlgorithmIdentifier() {
	return this.security.getKeyEncryptionAlgorithm();
}
/* ***************************************** */
public boolean isDocumentAReceipt() {
	return documentIsAReceipt;
}
/* ***************************************** */
public void setDocumentIsAReceipt() {
	documentIsAReceipt = true;
}
/* *********************************************************** */
/**
 * @exception com.elronor.crossworks.asn1.Asn1Exception Will be thrown if an ASN.1-related error occurs
 * @exception com.elronor.packager.PackagerException Will be thrown if a Packager-related error occurs
 * @exception com.elronor.crossworks.message.HandshakeMessage Will be thrown if a handshaking error occurs
 * @exception com.elronor.crossworks.CrossworksException Will be thrown if a Crossworks toolkit error occurs
 * @exception java.security.NoSuchAlgorithmException Will be thrown if an inappropriate algorithm is used
 * @exception com.elronor.packager.framework.DocumentAccessException Will be thrown if a Document access error occurs (e.g., retrieving a property)
 */
protected void buildMessageContent() throws PackagerException,
MessagingException, NoSuchAlgorithmException, IOException, CrossworksException,
HandshakeMessage, Asn1Exception, DocumentAccessException
{
	// The order matters. Securing wraps the unsecured content, and the digest step runs last so
	// that a provider registered during signing is kept.
	new PackagerTraceEvent("SMimePackagerBuildingUnsecuredMessageContent").fire();
	buildUnsecuredMessageContent();

	new PackagerTraceEvent("SMimePackagerSecuringMessageContent").fire();
	secureMessageContent();

	new PackagerTraceEvent("SMimePackagerSettingMessageDigestProvider").fire();
	setMessageDigestProvider();
}
/* *********************************************************** */
/**
 * Builds the non-secured version of the message content and sets it as the message content.
<p>
With the default content builder, several pieces of content are placed in a MIME message of the 
"multipart/mixed" content type, with each MimeBodyPart containing a single piece of content.
 * @exception javax.mail.MessagingException Will be thrown if a Mail-related error occurs
 * @exception com.elronor.packager.framework.DocumentAccessException Will be thrown if a Document-related error occurs
 */
protected void buildUnsecuredMessageContent() throws DocumentAccessException, 
	PackagerException, MessagingException, IOException, 
	NoSuchAlgorithmException 
{
	SMimeContentBuilder contentBuilder = createSMimeContentBuilder();
	// This is computed once, and the same encoding choice is applied to every piece.
	boolean doNotEncodeContent = doNotEncodeContents();
	ContentList list = getContents();
	ContentIterator iterator = list.iterator();

	while(iterator.hasNext())
		contentBuilder.buildContent(iterator.next(), getCompressionAlgorithm(),
			doNotEncodeContent);

	// The first content item becomes the parent, however many pieces were added.
	setParentContent(list.get(0));
	setMessageContent(contentBuilder.getContent());
}
/* *********************************************************** */
/**
 * @exception javax.mail.MessagingException Will be thrown if a Mail API error occurs
 * @exception com.elronor.crossworks.CrossworksException Will be thrown if a Crossworks toolkit error occurs
 * @exception com.elronor.crossworks.message.HandshakeMessage Will be thrown if a handshaking error occurs
 * @exception java.io.IOException Will be thrown if an I/O error occurs
 */
protected void envelopeMessageContent() throws MessagingException, 
	IOException, CrossworksException, HandshakeMessage,
	NoSuchAlgorithmException
{
	new PackagerTraceEvent("EnvelopingMessageContent", String.valueOf(getMessageContent().getClass())).fire();
	Pkcs7MimeEnvelopedData envelopedData = new Pkcs7MimeEnvelopedData();
	// "binary" is used only when the final message is to be left unencoded, which is HTTP by
	// default.
	if (doNotEncodeEnvelopedData())
		envelopedData.setContentTransferEncoding("binary");
	envelopedData.setContentEncryptionAlgorithm(getEncryptionAlgorithmIdentifier(),
		getEncryptionKeyLength());
	// Both stores are passed only when both exist. The key store is set with no alias or password.
	if (getKeyStore() != null && getCertificateStore() != null) {
		envelopedData.setKeyStore(getKeyStore(), null, null);
		envelopedData.setCertificateStore(getCertificateStore());
	}
	envelopedData.addRecipient(getEncryptionCertificate(),
		getKeyEncryptionAlgorithmIdentifier());
	// The current content is placed inside the envelope before the envelope replaces it. Reversing
	// these two steps would put the envelope inside itself.
	getMessageContent().setAsContent(envelopedData);
	setMessageContent(envelopedData);
	// This is copied onto the packaged content in setPackagedDocument.
	setWasEnveloped(true);
	new PackagerTraceEvent("EnvelopedMessageContent", String.valueOf(getMessageContent().getClass())).fire();
}
/* ********************************************************** */
/**
 * @return com.elronor.crossworks.AlgorithmIdentifier
 */
protected AlgorithmIdentifier getDigestAlgorithmIdentifier() {
	return this.security.getDigestAlgorithm();
}
/* *********************************************************** */
/**
 * @return com.elronor.crossworks.AlgorithmIdentifier
 */
protected AlgorithmIdentifier getEncryptionAlgorithmIdentifier() {
	return this.security.getEncryptionAlgorithm();
}
/* *********************************************************** */
/**
 * @return com.elronor.crossworks.pse.CycloneKeyStore
 */
protected CycloneKeyStore getKeyStore() {
	return this.security.getKeyStore();
}
/* ****************************************************** */
/**
 * Initializes information about the packaged object
 * @exception com.elronor.packager.framework.DocumentAccessException Will be thrown if a Document-related error occurs
 */
protected void initializePackagingInfo() throws DocumentAccessException{
	this.compressionAlgorithm = getDocument().getCompressionAlgorithm();
}
/* ****************************************************** */
/**
 * Initializes security information from the working Document attached to
 * this packager.
 * @exception java.security.KeyStoreException if keystore creation/initialization fails
 * @exception com.elronor.packager.framework.DocumentAccessException if document properties not set
 * @exception com.elronor.packager.PackagerSecurityException if misconfiguration found
 */
protected void initializeSecurityInfo() throws KeyStoreException,
	DocumentAccessException, PackagerSecurityException
{
	Document document = getDocument();
	this.security = new CrossworksSecurity(document);
	this.isPayloadSigned = document.shouldPayloadBeSigned();
	this.isPayloadEnveloped = document.shouldPayloadBeEnveloped();
	this.isContainerSigned = document.shouldContainerBeSigned();
	this.isContainerEnveloped = document.shouldContainerBeEnveloped();
	// Only the payload flags drive the checks and securing, through isSigned and isEnveloped. The
	// container flags are stored but not consulted here.
	if (this.isSigned())
		checkForSigningInfo(this.security);
	if (this.isEnveloped())
		checkForEncryptionInfo(this.security);
}
/* ********************************************************************************** */
/**
 * @return boolean
 */
protected boolean isEnveloped() {
	// This depends only on the payload flag, not on isContainerEnveloped.
	return this.isPayloadEnveloped();
}
/* ********************************************************************************** */
/**
 * @return boolean
 */
protected boolean isSigned() {
	return this.isPayloadSigned();
}
/* ********************************************** */
/**
 * Returns whether the packager's message content will be signed and enveloped.
 * @return true if the message to be signed and enveloped
 */
protected boolean isSignedAndEnveloped() {
	return isSigned() && isEnveloped();
}
/* *********************************************************** */
/**
 * @exception javax.mail.MessagingException Will be thrown if a Mail API error occurs
 * @exception java.security.NoSuchAlgorithmException Will be thrown if an unexpected algorithm is specified
 * @exception com.elronor.crossworks.CrossworksException Will be thrown if a Crossworks toolkit error occurs
 * @exception com.elronor.crossworks.message.HandshakeMessage Will be thrown if a handshaking error occurs
 * @exception java.io.IOException Will be thrown if an I/O error occurs
 * @exception com.elronor.packager.framework.DocumentAccessException Will be thrown if a Document access error occurs (e.g., retrieving a property)
 */
protected void secureMessageContent() throws MessagingException, NoSuchAlgorithmException,
IOException, CrossworksException, HandshakeMessage, DocumentAccessException
{
	// When both are requested, the content is signed first and then enveloped, so the signed
	// multipart ends up inside the encrypted envelope.
	if (isSignedAndEnveloped())
		signAndEnvelopeMessageContent();

	else if (isSigned())
		signMessageContent();

	else if (isEnveloped())
		envelopeMessageContent();
}
/* *********************************************************** */
/**
 * Sets the message content's digest algorithm and registers it as the
 * MessageDigestProvider, unless one is already registered.  This is necessary to extract the message digest
 * where applicable (e.g., signing, secured receipt).
 */
protected void setMessageDigestProvider()
	throws NoSuchAlgorithmException, DocumentAccessException
{
	// Signing has already registered the signed multipart, so this branch only applies to unsigned
	// messages. There the outermost content, which is the envelope if enveloping took place,
	// supplies the digest.
	if (!hasMessageDigestProvider()) {
		getMessageContent().setDigestAlgorithm(getMessageDigestAlgorithmIdentifier());
		setMessageDigestProvider(getMessageContent());
	}
}
/* *********************************************************** */
/**
 * @exception com.elronor.packager.framework.DocumentAccessException Will be thrown if a Document access error occurs (e.g., retrieving a property)
 */
protected void setReceiptInfo() throws DocumentAccessException {
	// The digest is copied only when a provider exists. A null digest is still stored and is
	// logged as "null".
	if (hasMessageDigestProvider()) {
		byte[] messageDigest = getMessageDigestProvider().getDigest();
		getDocument().setDigest(messageDigest);
		new PackagerDebugEvent("MessageDigestToDocument", (messageDigest==null) ? "null" : ByteArrayFormatter.format(messageDigest)).fire();
	}
}
/* *********************************************************** */
/**
 * @exception java.security.NoSuchAlgorithmException Will be thrown if an unexpected algorithm is specified
 * @exception com.elronor.crossworks.CrossworksException Will be thrown if a Crossworks toolkit error occurs
 * @exception com.elronor.crossworks.message.HandshakeMessage Will be thrown if a handshaking error occurs
 * @exception java.io.IOException Will be thrown if an I/O error occurs
 * @exception javax.mail.MessagingException Will be thrown if a Mail API error occurs
 */
protected void signAndEnvelopeMessageContent() throws MessagingException,
	NoSuchAlgorithmException, IOException, CrossworksException, HandshakeMessage
{
	// The signed multipart built here becomes the message content that envelopeMessageContent
	// wraps.
	signMessageContent();
	envelopeMessageContent();
}
/* *********************************************************** */
/**
 * Signs the message content using the security information taken from the working Document.
<p>
See the references to the CrossworksSecurity provider to determine
what each method does.
 * @exception java.security.NoSuchAlgorithmException Will be thrown if an unexpected algorithm is specified
 * @exception javax.mail.MessagingException Will be thrown if a Mail API error occurs
 */
protected void signMessageContent() throws MessagingException, NoSuchAlgorithmException{
	new PackagerTraceEvent("SigningMessageContent", String.valueOf(getMessageContent().getClass())).fire();
	MimeMultipartSigned signedMultipart = new MimeMultipartSigned();
	// The existing content is placed inside the multipart before the multipart replaces it as
	// message content.
	getMessageContent().setAsContent(signedMultipart);
	if (doNotEncodeSignedData())  signedMultipart.setContentTransferEncoding("binary");
	signedMultipart.setKeyStore(getKeyStore(), getSigningKeyAlias(), getSigningKeyPassword());
	signedMultipart.setDigestAlgorithm(getDigestAlgorithmIdentifier());
	setMessageContent(signedMultipart);
	// The signed multipart becomes the digest provider, so the later setMessageDigestProvider call
	// leaves it in place.
	setMessageDigestProvider(signedMultipart);
	setWasSigned(true);
	new PackagerTraceEvent("SignedMessageContent", String.valueOf(getMessageContent().getClass())).fire();
}
/* *********************************************************** */
/**
 * @exception com.elronor.packager.framework.DocumentAccessException Will be thrown if a Document access error occurs (e.g., retrieving a property)
 */
protected void initializeTransportInfo() throws DocumentAccessException {
	this.transportProtocol = getDocument().getTransportProtocol();
}
/* *********************************************************** */
/**
 * @return boolean
 */
protected boolean isTransportProtocolFTP(){
	return this.getTransportProtocol().isFtp();
}
/* *********************************************************** */
/**
 * @return boolean
 */
protected boolean isTransportProtocolHTTP(){
	return this.getTransportProtocol().isHttp();
}
/* *********************************************************** */
/**
 * @return boolean
 */
protected boolean isTransportProtocolSMTP(){
	return this.getTransportProtocol().isSmtp();
}
/* ******************************************************************* */
/**
 * Returns the transportProtocol.
 * @return com.elronor.packager.framework.TransportProtocol
 */
protected TransportProtocol getTransportProtocol() {
	return transportProtocol;
}
/* ****************************************************** */
/**
 * @return java.lang.String
 */
protected String getEncryptionKeyAlias(){
	return this.security.getEncryptionKeyAlias();
}
/* ****************************************************** */
/**
 * @return java.lang.String
 */
protected String getEncryptionKeyPassword(){
	return this.security.getEncryptionKeyPassword();
}
/* ****************************************************** */
/**
 * @return java.lang.String
 */
protected String getSigningKeyAlias(){
	return this.security.getSigningKeyAlias();
}
/* ****************************************************** */
/**
 * @return java.lang.String
 */
protected String getSigningKeyPassword(){
	return this.security.getSigningKeyPassword();
}
/* ****************************************************** */
/**
 * Checks for valid encryption information
 * @param security provides the encryption information
 * @exception com.elronor.packager.PackagerSecurityException if invalid data found
 */
protected void checkForEncryptionInfo(CrossworksSecurity security)
	throws PackagerSecurityException
{
	if (security.getEncryptionCertificate() == null)
		throw new PackagerSecurityException(
			"Unable to encrypt: no encryption certificate provided");
	if (security.getEncryptionAlgorithm() == null)
		throw new PackagerSecurityException(
			"Unable to encrypt: no encryption algorithm");
}
/* ****************************************************** */
/**
 * Checks for valid signing information
 * @param security provides the signing information
 * @exception com.elronor.packager.PackagerSecurityException if invalid data found
 */
protected void checkForSigningInfo(CrossworksSecurity security)
	throws PackagerSecurityException
{
	if (security.getKeyStore() == null)
		throw new PackagerSecurityException(
			"Unable to sign: no key store provided");
	if (security.getSigningKeyAlias() == null)
		throw new PackagerSecurityException(
			"Unable to sign: no private signing key alias provided");
	if (security.getSigningKeyPassword() == null)
		throw new PackagerSecurityException(
			"Unable to sign: no private signing key password provided");
	if (security.getDigestAlgorithm() == null)
		throw new PackagerSecurityException(
			"Unable to sign: no digest algorithm provided");
}
/* ****************************************************** */
/**
 * Sets the wasEnveloped flag.
 * @param wasEnveloped true if the content was enveloped
 */
protected void setWasEnveloped(boolean wasEnveloped) {
	this.wasEnveloped = wasEnveloped;
}
/* ****************************************************** */
/**
 * Sets the wasSigned flag.
 * @param wasSigned true if the content was signed
 */
protected void setWasSigned(boolean wasSigned) {
	this.wasSigned = wasSigned;
}
/* ****************************************************** */
/**
 * Initializes the indicators used to decide how to build the message content.
 */
protected void initializeInfo() throws Exception {
	// The security flags are set and validated before the superclass initialisation, so missing
	// signing or encryption data fails at this point.
	initializeSecurityInfo();
	super.initializeInfo();
}
/* ****************************************************** */
/**
 * Sets the document to be returned by the packager based on the original Document and
 * the flags which indicate the status of transforms (e.g., "wasSigned").
 */
protected void setPackagedDocument() throws Exception {
	// The superclass sets the packaged document first. getPackagedContent then returns the content
	// that gets the flags.
	super.setPackagedDocument();
	ContentAdapter content = getPackagedContent();
	// These flags reflect what was actually applied in this run, not the settings requested on the
	// Document.
	content.setWasSigned(wasSigned);
	content.setWasEncrypted(wasEnveloped);
	getDocument().updateLastWorkingContent(content);
}
/* ****************************************************** */
/**
 * Returns whether or not content from the application should be left unencoded.  If so, the 
 * content transfer encoding will be set to "binary".
<p>
This implementation returns true if the message will be enveloped or is intended 
for HTTP transport.
 * @return boolean
 */
protected boolean doNotEncodeContents() {
	// Content that will be enveloped is always left binary, whatever the transport. Content that
	// is signed but not enveloped is encoded unless the transport is HTTP.
	return this.isEnveloped() || this.doNotEncodeMessage();
}
/* ****************************************************** */
/**
 * Indicates if the EnvelopedData object should be left unencoded.  If so, its content transfer
 * encoding will be set to "binary".
<p>
This implementation returns the result of doNotEncodeMessage().
 * @return boolean
 */
protected boolean doNotEncodeEnvelopedData() {
	return this.doNotEncodeMessage();
}
/* ****************************************************** */
/**
 * Returns whether or not the final content built for the message should be left unencoded.  If so, 
 * the content transfer encoding will be set to "binary".
<p>
This implementation returns true if the message is intended for HTTP transport.
 * @return boolean
 */
protected boolean doNotEncodeMessage() {
	// Only HTTP leaves the message unencoded. FTP and SMTP messages get a transfer encoding.
	return this.isTransportProtocolHTTP();
}
/* ****************************************************** */
/**
 * Indicates if the SignedData object should be left unencoded.  If so, its content transfer
 * encoding will be set to "binary".
<p>
This implementation returns the result of doNotEncodeMessage().
 * @return boolean
 */
protected boolean doNotEncodeSignedData() {
	return this.doNotEncodeMessage();
}
/* ****************************************************** */
/**
 * @return boolean
 */
protected boolean isContainerEnveloped() {
	return this.isContainerEnveloped;
}
/* ****************************************************** */
/**
 * @return boolean
 */
protected boolean isContainerSigned() {
	return this.isContainerSigned;
}
/* ****************************************************** */
/**
 * @return boolean
 */
protected boolean isPayloadEnveloped() {
	return this.isPayloadEnveloped;
}
/* ****************************************************** */
/**
 * @return boolean
 */
protected boolean isPayloadSigned() {
	return this.isPayloadSigned;
}
/* ********************************* */
protected SMimeContentBuilder createSMimeContentBuilder() {
	return new SMimeContentBuilder(this);
}
}
