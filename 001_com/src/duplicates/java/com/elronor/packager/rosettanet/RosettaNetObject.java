package com.elronor.packager.rosettanet;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.CrossWorksException;
import com.elronor.crossworks.DatabaseException;
import com.elronor.crossworks.VerificationResult;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.certstore.RecordInputStream;
import com.elronor.crossworks.message.HandshakeMessage;
import com.elronor.crossworks.message.Pkcs7Signature;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.packager.mime.ContentBodyPart;
import com.elronor.packager.mime.MimeMultipartContent;
import com.elronor.packager.mime.MimeMultipartRelated;
import com.elronor.packager.unpackaging.mime.Pkcs7SignatureProvider;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;
import com.elronor.util.VirtualDataOutputStream;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;

import javax.mail.MessagingException;

/**
 * RosettaNetObject represents a RosettaNet business object: a version number,
 * the length-prefixed MIME content (a multipart/related entity) and an
 * optional length-prefixed PKCS#7 signature over that content.
 */
public class RosettaNetObject implements Pkcs7SignatureProvider {
    /**
     * Raw layout, all integers 4 bytes big-endian: version, content length, content, signature
     * length, signature. This value is both written and required on read.
     */
    protected static final int VERSION = 0x00010100;

    protected MimeMultipartRelated content;
    protected VirtualData contentVirtualData;
    /**
     * -1 means the length has not been computed yet. For the signature, 0 is a valid value meaning
     * unsigned.
     */
    protected int contentLength = -1;

    protected Pkcs7Signature signature;
    protected VirtualData signatureVirtualData;
    protected int signatureLength = -1;
/**
 * RosettaNetObject constructor provided for extended objects.
 */
public RosettaNetObject() {
}
/**
 * RosettaNetObject constructor that constructs this object by reading in
 * its raw layout from an InputStream.
 * @param in InputStream from which to read the raw content.
 *
 * @throws IOException During the read, when an I/O error occurs or fewer bytes
 * than announced could be read.
 * @throws MessagingException If the actual RosettaNet Object version does not
 * equal the expected version.
 */
public RosettaNetObject(InputStream in) throws IOException, MessagingException {
    // Read out common header information
    int version = readVersion(in);
    // Any other version is rejected before any lengths are read.
    if (version != VERSION)
        throw new MessagingException("RosettaNet Object contains invalid version: 0x" + Integer.toHexString(version));

    // The read order must match writeTo.
    contentLength = readContentLength(in);
    readContentVirtualData(in, contentLength);

    signatureLength = readSignatureLength(in);
    readSignatureVirtualData(in, signatureLength);
}
/**
 * RosettaNetObject constructor that constructs this object, providing the content.
 * @param content multipart/related data structure which holds the children MIME
 * entities which contain the documents or payloads to be packaged.
 */
public RosettaNetObject(MimeMultipartRelated content) {
    this();
    setContent(content);
}
/**
 * digestAlgorithm implementation of Pkcs7SignatureProvider interface.
 * @see com.elronor.packager.unpackaging.mime.Pkcs7SignatureProvider
 */
public AlgorithmIdentifier getDigestAlgorithm() {
    // Null until getSignature has created the signature.
    return (signature == null) ? null : signature.getDigestAlgorithm();
}
/**
 * digest implementation of Pkcs7SignatureProvider interface.
 * @see com.elronor.packager.unpackaging.mime.Pkcs7SignatureProvider
 */
public byte[] getDigest() {
    return (signature == null) ? null : signature.getDigest();
}
/**
 * Returns whether a particular content-type is allowed to be the top-level
 * body part in a RosettaNet object.  Currently RosettaNet and ChemXML is allowed.
 *
 * @param type Content-Type value.
 * @return Whether the specified type is allowed.
 */
protected boolean isAllowedMprRootType(String type) {
    return "application/x-RosettaNet".equalsIgnoreCase(type) ||
           "application/x-ChemXML".equalsIgnoreCase(type);
}
/**
 * getContent get the multipart/related entity that is the root of the MIME
 * content which holds the RosettaNet document or CHEMXML transfer and its
 * payload.  The cached raw content is parsed on first access.
 *
 * @return MimeMultipartRelated representing the RosettaNet or CHEMXML document.
 */
public MimeMultipartRelated getContent() throws IOException, MessagingException, HandshakeMessage, Asn1Exception {
    // If not parsed yet, parse the entity
    if ((content == null) && (contentVirtualData != null))
        readContent(new VirtualDataInputStream(contentVirtualData));

    // Raw content read from a stream is parsed only on first access. When signed, it is parsed
    // through the signature.
    return content;
}
/**
 * getContentLength returns the length of the raw MIME content, computing
 * it from the cached content on first use.
 */
protected int getContentLength() throws IOException, MessagingException {
    // Computing the length serializes and caches the content.
    if (contentLength == -1)
        contentLength = getContentVirtualData().length();

    return contentLength;
}
/**
 * getContentVirtualData writes the content to a VirtualData cache to facilitate
 * writing the content, its length, and digital signature.
 * @return VirtualData (byte caching entity) holding the MIME content.
 */
protected VirtualData getContentVirtualData() throws IOException, MessagingException {
    // The cache is built once. setContent does not clear it, so content set afterwards is not
    // re-serialized.
    if (contentVirtualData == null) {
        if (content == null)
            throw new MessagingException("No content supplied for RosettaNet Object");

        contentVirtualData = new VirtualData();
        writeContent(new VirtualDataOutputStream(contentVirtualData));
    }

    return contentVirtualData;
}
/**
 * getSignatureLength returns the length of the digital signature blob, which
 * may be 0 if no signature is present.
 */
protected int getSignatureLength() throws IOException, HandshakeMessage {
    // If not computed yet, derive it from the cached signature
    if (signatureLength == -1) {
        VirtualData signatureVirtualData = getSignatureVirtualData();
        // An object with no signature reports 0, which writes as a zero length and no signature
        // bytes.
        signatureLength = (signatureVirtualData == null) ? 0 : signatureVirtualData.length();
    }

    return signatureLength;
}
/**
 * getSignatureVirtualData returns the VirtualData that holds the raw digital
 * signature bytes to be put in the RosettaNetObject upon writeTo().
 */
protected VirtualData getSignatureVirtualData() throws IOException, HandshakeMessage {
    if (signatureVirtualData == null) {
        // Stays null when there is no signature.
        if (signature != null) {
            signatureVirtualData = new VirtualData();
            signature.writeTo(new VirtualDataOutputStream(signatureVirtualData));
        }
    }

    return signatureVirtualData;
}
/**
 * Converts an int to a byte array.
 */
protected byte[] toByteArray(int value) {
    // Big-endian. For example, 0x00010100 becomes {0x00, 0x01, 0x01, 0x00}, and 300 becomes {0x00,
    // 0x00, 0x01, 0x2C}.
    byte[] returnValue = new byte[4];

    returnValue[0] = (byte)((value >>> 24) & 0xff);
    returnValue[1] = (byte)((value >>> 16) & 0xff);
    returnValue[2] = (byte)((value >>> 8) & 0xff);
    returnValue[3] = (byte)(value & 0xff);

    return returnValue;
}
/**
 * read the RosettaNet version number from the raw InputStream.
 * @param in InputStream from which to read the version number octets
 */
protected int readVersion(InputStream in) throws IOException {
    return readInt(in);
}
/**
 * read the content length from the raw InputStream.
 * @param in InputStream from which to read the content length octets
 */
protected int readContentLength(InputStream in) throws IOException {
    return readInt(in);
}
/**
 * Caches the raw content octets read from the given InputStream in a
 * VirtualData object, for later parsing, signing or signature verification.
 *
 * @param in InputStream from which to read the content.
 * @param length int holding the length of the content.
 */
protected void readContentVirtualData(InputStream in, int length) throws IOException {
    // A length field of 0x80000000 or above reads as a negative int and is rejected here.
    if (length < 0)
        throw new IOException("RosettaNet Object contains invalid content length: " + length);

    contentVirtualData = new VirtualData();
    contentVirtualData.readFrom(in, length);

    // Catches a stream that ended before the announced length.
    if (contentVirtualData.length() != length)
        throw new IOException("Only read " + contentVirtualData.length() +
                                     " bytes of expected " + length + "-byte content");
}
/**
 * Decodes the content MIME octets, passing them through the signature first
 * when the object is signed, and sets the resulting multipart/related as content.
 * @param in InputStream holding the raw content octets
 */
protected void readContent(InputStream in) throws IOException, MessagingException, HandshakeMessage, Asn1Exception {
    if (isSigned()) {
        // The signature must see the content octets. Parsing then continues on the stream it
        // returns.
        getSignature().setSignedContent(in);
        in = getSignature().getSignedContent();
    }

    // Construct a mime body part with an octet stream input stream
    ContentBodyPart part = new ContentBodyPart(in);
    // The content must be a multipart/related whose root type is RosettaNet or ChemXML. Type names
    // are compared case-insensitively.
    Object content = part.getContent();

    // Make sure the content is a multipart/related
    if (!(content instanceof MimeMultipartRelated))
        throw new MessagingException("RosettaNet Object contains a " +
                content.getClass().getName() + ", not a multipart/related");

    MimeMultipartRelated mpr = (MimeMultipartRelated)content;
    String rootType = mpr.getRootType();
    if (!isAllowedMprRootType(rootType))
        throw new MessagingException("RosettaNet Object contains a " +
                "multipart/related with a type of " + rootType);

    setContent(mpr);
}
/**
 * Caches the signature blob octets via the given InputStream.
 *
 * @param in InputStream from which to cache the raw signature bytes.
 * @param length int holding the length of the following PKCS#7 signature.
 */
protected void readSignatureVirtualData(InputStream in, int length) throws IOException {
    if (length < 0)
        throw new IOException("RosettaNet Object contains invalid signature length: " + length);

    // A zero length means unsigned, so the signature cache stays null.
    if (length == 0)
        return;

    signatureVirtualData = new VirtualData();
    signatureVirtualData.readFrom(in, length);

    if (signatureVirtualData.length() != length)
        throw new IOException("Only read " + signatureVirtualData.length() +
                                     " bytes of expected " + length + "-byte signature");
}
/**
 * Attempt to fully verify the signature blob for this RosettaNetObject.
 * @exception java.security.SignatureException Raised if there is no signature, or if the signature raises it.
 */
public VerificationResult verify(RecordInputStream input) throws SignatureException, CrossWorksException, GeneralSecurityException {
    // The signature object exists only after getSignature has run, for example when getContent
    // parses signed content. Until then this throws even if signature octets were read.
    if (signature == null)
        throw new SignatureException("No signature to verify.");

    return signature.verify(input);
}
/**
 * Attempt to fully verify the signature blob for this RosettaNetObject.
 * @exception java.security.SignatureException Raised if there is no signature, or if the signature raises it.
 */
public VerificationResult verify(RecordInputStream input, DatabaseException databaseException) throws SignatureException, CrossWorksException, GeneralSecurityException {
    if (signature == null)
        throw new SignatureException("No signature to verify.");

    return signature.verify(input, databaseException);
}
/**
 * Answers whether the RosettaNet Object carries a signature.
 */
public boolean isSigned() throws IOException, HandshakeMessage {
    // Based on the length, so an object read with signature octets counts as signed before its
    // signature is parsed.
    return getSignatureLength() > 0;
}
/**
 * sets the content entity on this object.
 * @param content MimeMultipartRelated representing the multipart/related entity which is the origin of the raw
 * content for this MIME entity.
 */
public void setContent(MimeMultipartRelated content) {
    this.content = content;
}
/**
 * Passes the key store, alias and password on to the signature.
 * @param store KeyStore
 * @param alias String
 * @param pw String
 */
public void setKeyStore(CycloneKeyStore store, String alias, String pw) throws IOException, HandshakeMessage, Asn1Exception {
    // getSignature creates an empty signature if none exists, so calling this makes the object
    // signed on write.
    getSignature().setKeyStore(store, alias, pw);
}
/**
 * Set the digest algorithm used by the signature of this object.
 * @param algorithm AlgorithmIdentifier
 */
public void setDigestAlgorithm(AlgorithmIdentifier algorithm) throws NoSuchAlgorithmException {
    try {
        // All three failure kinds are reported as NoSuchAlgorithmException. Only their messages
        // are carried over.
        getSignature().setDigestAlgorithm(algorithm);

    } catch (IOException ioException) {
        throw new NoSuchAlgorithmException("Unable to set digest algorithm used to sign RosettaNet Object due to I/O error: " + ioException.getMessage());
    } catch (HandshakeMessage pkcsException) {
        throw new NoSuchAlgorithmException("Unable to set digest algorithm used to sign RosettaNet Object due to security message error: " + pkcsException.getMessage());
    } catch (Asn1Exception asn1Exception) {
        throw new NoSuchAlgorithmException("Unable to set digest algorithm used to sign RosettaNet Object due to ASN.1 decoding error: " + asn1Exception.getMessage());
    }
}
/**
 * Write the content entity out to the given OutputStream.
 * @param out OutputStream to which to write the raw content octets
 */
protected void writeContent(OutputStream out) throws IOException, MessagingException {
    // Make a content body part and set the content on it
    ContentBodyPart part = new ContentBodyPart();
    // The cast requires the content to be a MimeMultipartContent. It throws NullPointerException
    // when no content is set.
    part.setHeader("Mime-Version", "1.0");
    ((MimeMultipartContent)content).setAsContent(part);

    // Make the body part update headers, and then write it
    part.updateHeaders();
    // Headers are updated just above so that the written part carries current headers.
    part.writeTo(out);
}
/**
 * Write the 32-bit content length.
 *
 * @param out OutputStream on which to write the raw RosettaNetObject octets
 */
protected void writeContentLength(OutputStream out) throws IOException, MessagingException {
    // This must run before writeContentVirtualData, because computing the length is what builds
    // the content cache that method writes.
    writeInt(out, getContentLength());
}
/**
 * Write the content octets, through the signature if one is present.
 */
protected void writeContentVirtualData(OutputStream out) throws IOException {
    try {
        // The content passes through the signing stream so the signature is computed as it is
        // written.
        if (signature != null)
            out = signature.getSigningStream(out);

        contentVirtualData.writeTo(out);

    } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
        throw new IOException("Unable to write RosettaNet Object content due to unknown security algorithm: " + noSuchAlgorithmException.getMessage());
    }
}
/**
 * Write the 32-bit length of the PKCS#7 signature blob.
 *
 * @param out OutputStream on which to write the raw RosettaNetObject octets
 */
protected void writeSignatureLength(OutputStream out) throws IOException, HandshakeMessage {
    // The signature blob is serialized here on first use, so it must come after the content has
    // gone through the signing stream.
    writeInt(out, getSignatureLength());
}
/**
 * Write the signature blob.
 */
protected void writeSignatureVirtualData(OutputStream out) throws IOException {
    // Relies on writeSignatureLength having filled the cache; an unsigned object writes nothing.
    if (signatureVirtualData != null)
        signatureVirtualData.writeTo(out);
}
/**
 * Write the RosettaNet Object version number to the OutputStream.
 *
 * @param out OutputStream on which to write the raw RosettaNetObject octets
 */
protected void writeVersion(OutputStream out) throws IOException {
    writeInt(out, VERSION);
}
/**
 * Writes this object to the given {@link OutputStream}.
 *
 * @param out OutputStream on which to write the raw RosettaNetObject content octets.
 */
public void writeTo(OutputStream out) throws IOException, MessagingException, HandshakeMessage {
    // Write out common RosettaNet Object header information
    writeVersion(out);
    // The order is fixed by the layout and by the caching rules: length before content, and
    // content before signature.
    writeContentLength(out);
    writeContentVirtualData(out);
    writeSignatureLength(out);
    writeSignatureVirtualData(out);
}
/**
 * Converts a byte array to an int.
 */
protected int toInt(byte[] b) {
    // Inverse of toByteArray. For example, {0x00, 0x00, 0x01, 0x2C} gives 300.
    return ((b[0] & 0xff) << 24 ) | ((b[1] & 0xff) << 16)  |
           ((b[2] & 0xff) << 8)  | (b[3] & 0xff);
}
/**
 * Writes an int to a stream.
 */
protected void writeInt(OutputStream out, int value) throws IOException {
    out.write(toByteArray(value));
}
/**
 * Reads an int from a stream.
 */
protected int readInt(InputStream in) throws IOException {
    byte [] b = new byte[4];
    int offset = 0;
    // read may return fewer bytes than asked for, so loop until all 4 bytes arrive. End of stream
    // before that raises EOFException.
    while (offset < b.length) {
        int count = in.read(b, offset, b.length - offset);
        if (count < 0)
            throw new EOFException("Only read " + offset + " bytes of expected " + b.length + "-byte integer");
        offset += count;
    }
    return toInt(b);
}
/**
 * Returns the signature, creating it from the cached signature octets, or empty, on first use.
 */
protected Pkcs7Signature getSignature() throws IOException, HandshakeMessage, Asn1Exception {
    // Built from the cached signature octets when some were read, otherwise created empty.
    if (signature == null)
        signature = (signatureVirtualData == null) ? new Pkcs7Signature() : new Pkcs7Signature(new VirtualDataInputStream(signatureVirtualData));

    return signature;
}
}
