package com.elronor.packager.packaging.smime;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.CertificatePathException;
import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.message.EnvelopedMessageException;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.crossworks.util.ByteUtil;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.packager.PackagerException;
import com.elronor.packager.PackagingConfiguration;
import com.elronor.packager.framework.CompressionAlgorithm;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.ContentIterator;
import com.elronor.packager.framework.ContentList;
import com.elronor.packager.framework.CrossworksSecurity;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.framework.PackagerSecurityException;
import com.elronor.packager.framework.TransportProtocol;
import com.elronor.packager.mime.MimeConstants;
import com.elronor.packager.mime.pkcs7.MimeMultipartSigned;
import com.elronor.packager.mime.pkcs7.Pkcs7MimeEnvelopedData;
import com.elronor.packager.packaging.PackagerDebugEvent;
import com.elronor.packager.packaging.PackagerTraceEvent;
import com.elronor.packager.packaging.ediint.AS1ContentBuilder;
import com.elronor.packager.packaging.mime.MimeMessageBuilder;
import com.elronor.packager.packaging.mime.MimePackager;

import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Vector;

import javax.mail.MessagingException;

/**
 * The S/MimePackager is responsible for packaging documents for EDIINT.
 * 
 */
public class SMimePackager
	extends MimePackager
	implements MimeConstants
{
	/**
	 * The compression algorithm, if any.
	 */
	protected CompressionAlgorithm compressionAlgorithm;
	/**
	 * Is the document a receipt?
	 */
	protected boolean documentIsAReceipt = false;
	/**
	 * The transport protocol.
	 */
	protected TransportProtocol transportProtocol;
	/**
	 * The security keys and algorithms info.
	 */
	protected CrossworksSecurity security;
	/**
	 * Was the content signed?
	 */
	protected boolean wasSigned;
	/**
	 * Was the content enveloped?
	 */
	protected boolean wasEnveloped;
/**
 * The S/Mime packager constructor.
 * @param packagingConfiguration The configuration info.
 */
public SMimePackager(PackagingConfiguration packagingConfiguration) {
	super(packagingConfiguration);
	new PackagerTraceEvent("ConstructedSMimePackager",packagingConfiguration + "").log();
}
/**
 * Get the identified certificate from the certificate store.
 */
public CrossworksCertificate getCertificate(String issuer, String serial) {
	//
	if (issuer == null) throw new IllegalArgumentException("Null issuer name");
	// Both null checks sit outside the try, so they reach the caller as IllegalArgumentException
	// rather than turning into a null result.
	if (serial == null) throw new IllegalArgumentException("Null serial number");
	//
	CrossworksCertificate certificate = null;
	try {
		//
		// First create the big integer.
		BigInteger serialNumber;
		try {
			// The serial is read as decimal first and as hex only if that fails. For example,
			// "1234" is taken as decimal 1234 even if hex was meant, while "1A" fails as decimal
			// and becomes 26.
			serialNumber = new BigInteger(serial, 10);
		} catch (NumberFormatException ex) {
			serialNumber = new BigInteger(serial, 16);
		}
		//
		// Collect the certificates matching the issuer and serial number.
		Vector vector = new Vector();
		DistinguishedName issuerDN = DistinguishedName.parse(issuer);
		getCertificateStore().findBySerial(issuerDN, serialNumber, vector);
		//
		int length = vector.size();
		if (length > 0) {
			// Only the first match is used. The order of duplicates depends on the certificate
			// store.
			certificate = (CrossworksCertificate) vector.elementAt(0);
		}
		return certificate;
	} catch (Exception ex) {
		throw new IllegalStateException("Unable to look up certificate for issuer " + issuer + " serial " + serial, ex);
	}

}
/**
 * Return the compression algorithm.
 * @return The compression algorithm.
 */
public CompressionAlgorithm getCompressionAlgorithm() {
	return compressionAlgorithm;
}
/**
 * Return the encryption certificate.
 * @return The certificate.
 */
public CrossworksCertificate getEncryptionCertificate() {
	return security.getEncryptionCertificate();
}
/**
 * Return the encryption key length.
 * @return The encryption key length.
 */
public int getEncryptionKeyLength() {
	return security.getEncryptionKeyLength();
}
/**
 * Return the key encryption algorithm identifier.
 * @return The encryption algorithm identifier.
 */
public AlgorithmIdentifier getKeyEncryptionAlgorithmIdentifier() {
	return security.getKeyEncryptionAlgorithm();
}
/**
 * Is the document a receipt?
 * @return <code>true</code> if a receipt.
 */
public boolean isDocumentAReceipt() {
	return documentIsAReceipt;
}
/**
 * Set the document as a receipt.
 */
public void setDocumentIsAReceipt() {
	// This flag is only ever set, never cleared, for this packager.
	documentIsAReceipt = true;
}
/**
 * Build the S/MIME content. The content is first built without
 * signing or encrypting. If either signing or encrypting are
 * required, they are constructed next.
 * @exception com.elronor.packager.PackagerException
 * @exception javax.mail.MessagingException
 * @exception java.security.NoSuchAlgorithmException
 * @exception java.io.IOException
 * @exception com.elronor.crossworks.CertificatePathException
 * @exception com.elronor.crossworks.message.EnvelopedMessageException
 * @exception com.elronor.crossworks.asn1.Asn1Exception
 * @exception com.elronor.packager.framework.DocumentAccessException
 */
protected void buildMessageContent() throws PackagerException,
	MessagingException, NoSuchAlgorithmException, IOException,
	CertificatePathException, EnvelopedMessageException, Asn1Exception,
	DocumentAccessException
{
	new PackagerTraceEvent("SMimePackagerBuildingUnsecuredMessageContent").log();
	buildUnsecuredMessageContent();
	new PackagerTraceEvent("SMimePackagerSecuringMessageContent").log();
	// Securing has to follow the unsecured build, because signing and enveloping wrap whatever
	// getMessageContent() returns at that point.
	secureMessageContent();
	new PackagerTraceEvent("SMimePackagerSettingMessageDigestProvider").log();
	// This runs last because signing installs its own digest provider. Only unsigned content falls
	// back to the final content as provider.
	setMessageDigestProvider();
}
/**
 * Construct the message content without securing. The payload
 * is added and if required, any attachments.
 * @exception com.elronor.packager.PackagerException
 * @exception javax.mail.MessagingException
 */
protected void buildUnsecuredMessageContent()
	throws DocumentAccessException, PackagerException, MessagingException, IOException,
	NoSuchAlgorithmException
{
	//
	SMimeContentBuilder contentBuilder = createSMimeContentBuilder();
	//
	// Should not encode the content if to be enveloped/encrypted or sent with AS2.
	boolean contentTransferIsBINARY = doNotEncodeContents();
	//
	ContentList contents = getContents();
	ContentIterator contentEnum = contents.iterator();
	ContentAdapter content;
	while (contentEnum.hasNext()) {
		content = contentEnum.next();
		contentBuilder.buildContent(
			content,
			getCompressionAlgorithm(),
			contentTransferIsBINARY);
	}
	//
	// By convention, the first piece is the parent content.
	setParentContent(contents.get(0));
	//
	setMessageContent(contentBuilder.getContent());
}
/**
 * Create a message builder.
 * @return The builder.
 */
protected MimeMessageBuilder createMimeMessageBuilder() {
	return new SMimeMessageBuilder(getMessageContent(),this);
}
/**
 * Should the content be encoded?
 * @return <code>true</code> if the content should not be encoded (enveloped
 * 	or AS2).
 */
protected boolean doNotEncode() {
	try {
		return isEnveloped() || isAS2Packaging();
	}
	catch (DocumentAccessException e) {
		// If the envelope flag cannot be read, the content is encoded rather than sent as binary.
		return false;
	}
}
/**
 * Returns whether or not content from the application should be left unencoded.  If so, the 
 * content transfer encoding will be set to "binary". This implementation returns doNotEncode().
 * @return boolean
 */
protected boolean doNotEncodeContents() {
	return doNotEncode();
}
/**
 * Indicates if the EnvelopedData object should be left unencoded.
 * This implementation returns the result of doNotEncodeMessage().
 * @return boolean
 */
protected boolean doNotEncodeEnvelopedData() {
	return this.doNotEncodeMessage();
}
/**
 * Returns whether or not the final content built for the message should be left unencoded.
 * This implementation returns true if the message is intended for HTTP transport.
 * @return boolean
 */
protected boolean doNotEncodeMessage() {
	// Only HTTP leaves the message unencoded. FTP and SMTP messages get a transfer encoding.
	return this.isTransportProtocolHTTP();
}
/**
 * Indicates if the SignedData object should be left unencoded.
 * This implementation returns the result of doNotEncodeMessage().
 * @return boolean
 */
protected boolean doNotEncodeSignedData() {
	return this.doNotEncodeMessage();
}
/**
 * The container and payload flags are read from the document; one that cannot be read counts as
 * not set, as in doNotEncode().
 * @return boolean
 */
protected boolean isContainerEnveloped() {
	try {
		return getDocument().shouldContainerBeEnveloped();
	}
	catch (DocumentAccessException e) {
		return false;
	}
}
protected boolean isContainerSigned() throws DocumentAccessException {
	return getDocument().shouldContainerBeSigned();
}
protected boolean isPayloadEnveloped() {
	try {
		return getDocument().shouldPayloadBeEnveloped();
	}
	catch (DocumentAccessException e) {
		return false;
	}
}
protected boolean isPayloadSigned() {
	try {
		return getDocument().shouldPayloadBeSigned();
	}
	catch (DocumentAccessException e) {
		return false;
	}
}
/**
 * Envelope or encrypt the message content.
 * @exception javax.mail.MessagingException
 * @exception java.io.IOException
 * @exception com.elronor.crossworks.message.EnvelopedMessageException
 * @exception com.elronor.crossworks.CertificatePathException
 * @exception java.security.NoSuchAlgorithmException
 */
protected void envelopeMessageContent()
	throws MessagingException, IOException, CertificatePathException,
	EnvelopedMessageException, NoSuchAlgorithmException
{
	new PackagerTraceEvent("EnvelopingMessageContent",
		getMessageContent().getClass() + "").log();
	Pkcs7MimeEnvelopedData envelopedData = new Pkcs7MimeEnvelopedData();
	//
	// For AS2, set the Content-Transfer-Encoding to binary.
	if (isAS2Packaging()) {
		// Under AS2 the envelope is sent as binary rather than transfer-encoded.
		envelopedData.setContentTransferEncoding("binary");
	}
	//
	// Set the encryption algorithm and key size.
	envelopedData.setContentEncryptionAlgorithm(
		getEncryptionAlgorithmIdentifier(),
		getEncryptionKeyLength()
	);
	//
	// Set the cyclone key and cert store if they were set.
	if ((getKeyStore() != null) && (getCertificateStore() != null)) {
		envelopedData.setKeyStore(getKeyStore(),null,null);
		envelopedData.setCertificateStore(getCertificateStore());
	}
	//
	// Set the encryption certificate.
	envelopedData.addRecipient(
		getEncryptionCertificate(),
		getKeyEncryptionAlgorithmIdentifier()
	);
	//
	getMessageContent().setAsContent(envelopedData);
	//
	setMessageContent(envelopedData);
	//
	setWasEnveloped(true);
	new PackagerTraceEvent("EnvelopedMessageContent",
		getMessageContent().getClass() + "").log();
}
/**
 * Return the digest algorithm.
 * @return The digest algorithm.
 */
protected AlgorithmIdentifier getDigestAlgorithmIdentifier() {
	return security.getDigestAlgorithm();
}
/**
 * Return the encryption algorithm.
 * @return The encryption algorithm
 */
protected AlgorithmIdentifier getEncryptionAlgorithmIdentifier() {
	return security.getEncryptionAlgorithm();
}
/**
 * Return the private key store.
 * @return The key store.
 */
protected CycloneKeyStore getKeyStore() {
	return security.getKeyStore();
}
/**
 * Initialize the content data.
 * @exception com.elronor.packager.framework.DocumentAccessException
 */
protected void initializePackagingInfo() throws DocumentAccessException {
	compressionAlgorithm = getDocument().getCompressionAlgorithm();
}
/**
 * Initialize the security information from data in the document.
 * @exception java.security.KeyStoreException
 * @exception com.elronor.packager.framework.DocumentAccessException
 * @exception com.elronor.packager.framework.PackagerSecurityException
 */
protected void initializeSecurityInfo()
	throws KeyStoreException, DocumentAccessException, PackagerSecurityException {
	// Missing signing or encryption settings throw here, during initialization, not partway
	// through building the message.
	security = new CrossworksSecurity(getDocument());
	//
	if (isSigned()) checkForSigningInfo(security);
	if (isEnveloped()) checkForEncryptionInfo(security);
}
/**
 * Is the message going to be enveloped?
 * @exception com.elronor.packager.framework.DocumentAccessException
 * @return <code>true</code> if the message will be enveloped.
 */
protected boolean isEnveloped() throws DocumentAccessException {
	return getDocument().shouldPayloadBeEnveloped();
}
/**
 * Is the message going to be signed?
 * @exception com.elronor.packager.framework.DocumentAccessException
 * @return <code>true</code> if the message will be signed.
 */
protected boolean isSigned() throws DocumentAccessException {
	return getDocument().shouldPayloadBeSigned();
}
/**
 * Is the message going to be signed and enveloped?
 * @exception com.elronor.packager.framework.DocumentAccessException
 * @return <code>true</code> if the message will be signed and enveloped.
 */
protected boolean isSignedAndEnveloped() throws DocumentAccessException {
	return isSigned() && isEnveloped();
}
/**
 * Sign and/or envelope the message content, as the document requires.
 * @exception javax.mail.MessagingException
 * @exception java.io.IOException
 * @exception com.elronor.crossworks.message.EnvelopedMessageException
 * @exception com.elronor.crossworks.CertificatePathException
 * @exception java.security.NoSuchAlgorithmException
 * @exception com.elronor.packager.framework.DocumentAccessException
 */
protected void secureMessageContent()
	throws MessagingException, NoSuchAlgorithmException,
	IOException, CertificatePathException, EnvelopedMessageException,
	DocumentAccessException
{
	// This test must come first: the else-if chain would otherwise match isSigned() alone and skip
	// enveloping.
	if (isSignedAndEnveloped()) {
		signAndEnvelopeMessageContent();
	}
	else if (isSigned()) {
		signMessageContent();
	}
	else if (isEnveloped()) {
		envelopeMessageContent();
	}
}
/**
 * If no digest provider is set yet, use the message content as the digest provider.
 */
protected void setMessageDigestProvider()
	throws NoSuchAlgorithmException, DocumentAccessException
{
	// An existing provider, such as the one set by signing, is never overwritten.
	if (hasMessageDigestProvider()) return;
	getMessageContent().setDigestAlgorithm(getMessageDigestAlgorithmIdentifier());
	setMessageDigestProvider(getMessageContent());
}
/**
 * Set the receipt information in the document.
 */
protected void setReceiptInfo() throws DocumentAccessException {
	// The digest is copied to the document only when a provider exists. A null digest is still
	// stored, and is logged as "null".
	if (hasMessageDigestProvider()) {
		byte[] digest = getMessageDigestProvider().getDigest();
		getDocument().setDigest(digest);
		new PackagerDebugEvent("MessageDigestToDocument",
			(digest == null ? "null" : ByteUtil.bytesToHex(digest))).log();
	}
}
/**
 * Sign and envelope the message content.
 * @exception javax.mail.MessagingException
 * @exception java.io.IOException
 * @exception com.elronor.crossworks.message.EnvelopedMessageException
 * @exception com.elronor.crossworks.CertificatePathException
 * @exception java.security.NoSuchAlgorithmException
 */
protected void signAndEnvelopeMessageContent()
	throws MessagingException, NoSuchAlgorithmException,
	IOException, CertificatePathException, EnvelopedMessageException
{
	// Signing comes before enveloping, so the signed multipart ends up inside the encrypted
	// envelope.
	signMessageContent();
	envelopeMessageContent();
}
/**
 * Sign the message content.
 * @exception javax.mail.MessagingException
 */
protected void signMessageContent()
	throws MessagingException, NoSuchAlgorithmException
{
	new PackagerTraceEvent("SigningMessageContent",
		getMessageContent().getClass() + "").log();
	MimeMultipartSigned multipart = new MimeMultipartSigned();
	// Here the existing content becomes the signed part before the multipart replaces it as the
	// message content.
	getMessageContent().setAsContent(multipart);
	//
	// For AS2, set the Content-Transfer-Encoding to binary.
	if (isAS2Packaging()) multipart.setContentTransferEncoding("binary");
	//
	multipart.setKeyStore(
		getKeyStore(),
		getSigningKeyAlias(),
		getSigningKeyPassword()
	);
	multipart.setDigestAlgorithm(getDigestAlgorithmIdentifier());
	//
	setMessageContent(multipart);
	//
	setMessageDigestProvider(multipart);
	//
	setWasSigned(true);
	new PackagerTraceEvent("SignedMessageContent",
		getMessageContent().getClass() + "").log();
}
/**
 * Initialize the transport protocol data from data in the document.
 * @exception com.elronor.packager.framework.DocumentAccessException
 */
protected void initializeTransportInfo() throws DocumentAccessException {
	transportProtocol = getDocument().getTransportProtocol();
}
/**
 * Is this AS1 packaging?
 * @return <code>true</code> if AS1.
 */
protected boolean isAS1Packaging() {
	// Any protocol other than HTTP counts as AS1, so SMTP and FTP both take the AS1 path.
	return !isAS2Packaging();
}
/**
 * Is this AS2 packaging?
 * @return <code>true</code> if AS2.
 */
protected boolean isAS2Packaging() {
	return isTransportProtocolHTTP();
}
/**
 * Is the transport protocol FTP?
 */
protected boolean isTransportProtocolFTP() {
	return getTransportProtocol().isFtp();
}
/**
 * Is the transport protocol HTTP?
 */
protected boolean isTransportProtocolHTTP() {
	return getTransportProtocol().isHttp();
}
/**
 * Is the transport protocol SMTP?
 */
protected boolean isTransportProtocolSMTP() {
	return getTransportProtocol().isSmtp();
}
/**
 * Return the transport protocol.
 * @return The transport protocol.
 */
protected com.elronor.packager.framework.TransportProtocol getTransportProtocol() {
	return transportProtocol;
}
/**
 * Return the encryption key alias.
 * @return The key alias.
 */
protected String getEncryptionKeyAlias() {
	return security.getEncryptionKeyAlias();
}
/**
 * Return the encryption key password.
 * @return The key password.
 */
protected String getEncryptionKeyPassword() {
	return security.getEncryptionKeyPassword();
}
/**
 * Return the signing key alias.
 * @return The signing key alias.
 */
protected String getSigningKeyAlias() {
	return security.getSigningKeyAlias();
}
/**
 * Return the signing key password.
 * @return The signing key password.
 */
protected String getSigningKeyPassword() {
	return security.getSigningKeyPassword();
}
/**
 * Set the "message was encrypted" flag.
 * @param wasEnveloped <code>true</code> if the message was encrypted.
 */
protected void setWasEnveloped(boolean wasEnveloped) {
	this.wasEnveloped = wasEnveloped;
}
/**
 * Set the "message was signed" flag.
 * @param wasSigned <code>true</code> if the message was signed.
 */
protected void setWasSigned(boolean wasSigned) {
	this.wasSigned = wasSigned;
}
/**
 * Initialize the security information, then the rest of the packaging data.
 * @exception java.lang.Exception
 */
protected void initializeInfo() throws Exception {
	// Security is set up before the rest, so signing and encryption settings are checked first.
	// The getters that use security throw NullPointerException if called before this runs.
	initializeSecurityInfo();
	super.initializeInfo();
}
/**
 * Set the pkg document with the built content.
 * @exception java.lang.Exception
 */
protected void setPackagedDocument() throws Exception {
	super.setPackagedDocument();
	// The signed and encrypted flags are applied to the packaged content that the superclass has
	// just built, before it is stored on the document.
	ContentAdapter content = getPackagedContent();
	content.setWasSigned(wasSigned);
	content.setWasEncrypted(wasEnveloped);
	getDocument().updateLastWorkingContent(content);
}
/**
 * Check for the encryption data: encryption algorithm and public key
 * certificate of the receiver.
 * @param crossworksSecurity The security data.
 * @exception com.elronor.packager.framework.PackagerSecurityException
 */
protected void checkForEncryptionInfo(CrossworksSecurity crossworksSecurity)
	throws PackagerSecurityException
{
	if (crossworksSecurity.getEncryptionCertificate() == null) {
		throw new PackagerSecurityException(
			"Unable to encrypt: no encryption certificate provided");
	}
	if (crossworksSecurity.getEncryptionAlgorithm() == null) {
		throw new PackagerSecurityException("Unable to encrypt: no encryption algorithm");
	}
}
/**
 * Verify all necessary components are in place to support S/MIME signing:
 * keyStore, aliases, passwords, algorithms.
 * @param crossworksSecurity The security data.
 * @exception com.elronor.packager.framework.PackagerSecurityException
 */
protected void checkForSigningInfo(CrossworksSecurity crossworksSecurity)
	throws PackagerSecurityException
{
	// -- Verify the keystore exists from which the signing
	//    information will be collected.
	if (crossworksSecurity.getKeyStore() == null) {
		throw new PackagerSecurityException("Unable to sign: no key store provided");
	}
	//
	// -- Verify a signing alias was provided.
	if (crossworksSecurity.getSigningKeyAlias() == null) {
		throw new PackagerSecurityException("Unable to sign: no private signing key alias provided");
	}
	//
	// -- Verify a password was provided.
	if (crossworksSecurity.getSigningKeyPassword() == null) {
		throw new PackagerSecurityException("Unable to sign: no private signing key password provided");
	}
	// -- Verify a digest algorithm was specified.
	if (crossworksSecurity.getDigestAlgorithm() == null) {
		throw new PackagerSecurityException("Unable to sign: no digest algorithm provided");
	}
}
/**
 * Headers are folded unless this is AS2 packaging.
 */
protected boolean doNotFoldHeaders() {
	//
	// If building an AS2 packager then do not fold headers.
	return isAS2Packaging();
}
/**
 * Create the S/MIME content builder for this send type.
 * @return The S/MIME content builder.
 */
protected SMimeContentBuilder createSMimeContentBuilder() {
	// AS1 needs its own content builder. AS2 uses the plain S/MIME builder.
	return isAS1Packaging() ? new AS1ContentBuilder(this) : new SMimeContentBuilder(this);
}
}
