/*
 * Holds one signer's entry of a PKCS #7 signed message and converts it between its ASN.1 form and
 * Java fields. decode reads components in order. A context-specific component after the digest
 * algorithm is taken as authenticated attributes, and anything after the signature as
 * unauthenticated attributes. toASN1Object builds the sequence but leaves the signature, and when
 * needed a messageDigest attribute value, to listeners attached to octet strings, which call back
 * into sign and the digester. sign and verify both need a KeyProvider from setDigester for the
 * content digest; with authenticated attributes, the signed value is instead the digest of their
 * Set encoding.
 */
package com.elronor.crossworks.pkcs.pkcs7;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.CrossworksContext;
import com.elronor.crossworks.asn1.Asn1Coder;
import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Dumper;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1OctetString;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.Asn1Set;
import com.elronor.crossworks.asn1.Asn1Tag;
import com.elronor.crossworks.asn1.Encodable;
import com.elronor.crossworks.asn1.IntegerType;
import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.asn1.TaggedObject;
import com.elronor.crossworks.asn1.Attribute2;
import com.elronor.crossworks.util.ByteUtil;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * PKCS #7 Signer Information is the per-signer information of a signed message.
 *
 * 
 * SignerInfo ::= Sequence {
 *   version             Version,
 *   issuerAndSerial     IssuerAndSerialNumber,
 *   digestAlgorithm     DigestAlgorithmIdentifier,
 *   authAttributes      [0] IMPLICIT Attributes OPTIONAL,
 *   digestEncryptionAlg DigestEncryptionAlgorithmIdentifier,
 *   encryptedDigest     EncryptedDigest,
 *   unauthAttributes [1] IMPLICIT Attributes OPTIONAL
 * }
 * 
 */
public class SignerInfo implements Encodable {

	static {
		// Turn on to allow debug statements
        String param = System.getProperty("SignedData.debug", "false");
        // Only the exact lowercase string "true" enables debug output; any other value, such as
        // "TRUE", leaves it off.
        if (param.equals("true"))
			debug = true;
        else
			debug = false;
	}

	/**
	 * Leaves the issuer and private key null, so toASN1Object throws a NullPointerException until
	 * setIssuerAndSerialNumber is called.
	 */
	public SignerInfo() {
		this(null, AlgorithmIdentifier.sha1, AlgorithmIdentifier.rsaEncryption, null);
	}

	/**
	 * Derives the issuer and serial number from the certificate and uses rsaEncryption as the
	 * digest encryption algorithm.
	 */
	public SignerInfo(com.elronor.crossworks.x509.CrossworksCertificate issuerAndSerialNumberCert,
			AlgorithmIdentifier digestAlgId, PrivateKey signerKey) {
		this(new IssuerAndSerialNumber(issuerAndSerialNumberCert), digestAlgId, signerKey);
	}

	public SignerInfo(IssuerAndSerialNumber issuerAndSerialNumber, AlgorithmIdentifier digestAlgId, PrivateKey signerKey) {
		this(issuerAndSerialNumber, digestAlgId, AlgorithmIdentifier.rsaEncryption, signerKey);
	}

	/**
	 * Every field-based constructor chains here, so all of them set version 1; the private key is
	 * used only by sign.
	 */
	public SignerInfo(IssuerAndSerialNumber issuerAndSerialNumber, AlgorithmIdentifier digestAlgId,
			AlgorithmIdentifier digestEncryptionAlgId, PrivateKey signerKey) {
		version = 1;
		digestAlgorithm = digestAlgId;
		digestEncryptionAlgorithm = digestEncryptionAlgId;
		this.issuerAndSerialNumber = issuerAndSerialNumber;
		privateKey = signerKey;
	}

	/**
	 * Parses an encoded SignerInfo; the private key stays null, and verify still needs setDigester
	 * before it can compute the content digest.
	 */
	public SignerInfo(Asn1Object der) throws Asn1Exception {
		decode(der);
	}

	/**
	 * Set this object's public data members from an encoded Asn1Object.
	 */
	public void decode(Asn1Object der) throws Asn1Exception {
		Asn1Object value;
		Asn1Dumper dumper = new Asn1Dumper(der);
		if (dumper == null) {}
		// index walks the components in order and skips the optional [0] component only when it is
		// present. For example, the digest encryption algorithm is at index 4 with authenticated
		// attributes and at index 3 without them.
		int index = 0;
		// The version component's value is a BigInteger.
		version = ((BigInteger) dumper.getComponent(index++).getValue()).intValue();
		value = dumper.getComponent(index++);
		issuerAndSerialNumber = new IssuerAndSerialNumber(value);
		value = dumper.getComponent(index++);
		digestAlgorithm = new AlgorithmIdentifier(value);
		// The authenticated attributes are optional; when present they are
		// tagged context-specific.
		Asn1Object authAttrsValue = dumper.getComponent(index);
		// A context-specific component at this position is taken as the authenticated attributes,
		// and its inner value is what gets decoded.
		if (authAttrsValue.matchesType(Asn1Tag.CONTEXT_SPECIFIC)) {
			decodeAuthAttributes((Asn1Object) authAttrsValue.getValue());
			index++;
		}
		value = dumper.getComponent(index++);
		digestEncryptionAlgorithm = new AlgorithmIdentifier(value);
		value = dumper.getComponent(index++);
		// The encrypted digest is kept as raw bytes; decryptDigest later recovers it with the
		// signer's public key.
		signature = (byte[]) value.getValue();
		// Any component after the signature is taken as the unauthenticated attributes, after
		// unwrapping its tagged value.
		if (index < dumper.getComponentCount()) { // There may be unauthenticated attrs.
			value = (Asn1Object) dumper.getComponent(index).getValue();
			// attributeClass is loaded by name once and cached in the static field, so later calls
			// reuse it.
			unauthenticatedAttributes = (Attribute2[]) value.getComponents(attributeClass == null ? (attributeClass = loadClass("com.elronor.crossworks.asn1.Attribute2")) : attributeClass);
		}
	}

	/**
	 * Set authenticated attributes.
	 */
	protected void decodeAuthAttributes(Asn1Object value) throws Asn1Exception {
		// Encode the authenticated attributes, which are tagged.
		// This representation will be used for verification because the
		// other party sees it as an untagged Set.
		Asn1Collection untaggedSet = new Asn1Set();
		// Storing these bytes means getDigestOfAuthenticatedAttributes skips its own encoding,
		// because it encodes only when this field is null.
		untaggedSet.addElement(value);
		encodedAuthenticatedAttributes = Asn1Coder.encodeToBytes(untaggedSet);
		authenticatedAttributes = (Attribute2[]) value.toComponentArray(attributeClass == null ? (attributeClass = loadClass("com.elronor.crossworks.asn1.Attribute2")) : attributeClass);
		debugLog((new StringBuffer("SignerInfo.decode: AuthAttrs: \n")).append(attributesToString(authenticatedAttributes)).toString());
	}

	/**
	 * This implementation does nothing.
	 */
	public void validate() throws Asn1Exception {}

	/**
	 * This implementation just takes the fields and tags them direct.
	 */
	public Asn1Object toASN1Object() throws Asn1Exception {
		debugLog("SignerInfo.toASN1Object: BEGIN");
		Asn1Object value;
		Asn1Collection sequence = new Asn1Sequence();
		// If the field is null (not set), then we get a
		// NullPointerException. That's the expected behavior for
		// this method, since all fields are required.
		sequence.addElement(new IntegerType(version));
		sequence.addElement(issuerAndSerialNumber.toASN1Object());
		sequence.addElement(digestAlgorithm.toASN1Object());
		// Add the messageDigest attribute now, unless one is already present;
		// its value is set by the listener while the encoding is created.
		if ((authenticatedAttributes != null) && (authenticatedAttributes.length > 0)) {
			// Scans all attributes, so a caller-supplied messageDigest attribute is kept as it is
			// and no duplicate is appended.
			boolean hasDigestAttr = false;
			for (int i = 0; i < authenticatedAttributes.length; i++)
				if (ObjectID.messageDigest.equals(authenticatedAttributes[i].getOid()))
					hasDigestAttr = true;
			if (!hasDigestAttr) {
			// The octet string starts with no value; DigestAttributeListener fills it with the
			// content digest when notified.
			value = new Asn1OctetString();
			digestListener = new DigestAttributeListener(this);
			value.addObserver(digestListener);
			Asn1Object digestAttrVal[] = { value };
			Attribute2 messageDigest = new Attribute2(ObjectID.messageDigest, digestAttrVal);
			// Example: with two caller attributes the new array has three slots, and messageDigest
			// goes at index 2, after the originals.
			int numAuthAttrs = authenticatedAttributes.length + 1;
			Attribute2 newAuthAttrs[] = new Attribute2[numAuthAttrs];
			for (int i = 0; i < authenticatedAttributes.length; i++)
				newAuthAttrs[i] = authenticatedAttributes[i];
			newAuthAttrs[numAuthAttrs - 1] = messageDigest;
			// The field is replaced, so a second call finds messageDigest already present and does
			// not append another.
			authenticatedAttributes = newAuthAttrs;
			}
			debugLog((new StringBuffer("SignerInfo.toASN1Object: AuthAttrs: \n")).append(attributesToString(authenticatedAttributes)).toString());
			// Tag 0 marks the authenticated attributes; a null or empty array skips this
			// component, and sign then digests the content directly.
			sequence.addElement(new TaggedObject(0, new Asn1Set(authenticatedAttributes), true));
		}
		sequence.addElement(digestEncryptionAlgorithm.toASN1Object());
		// The value written now is whatever signature currently holds; SignatureListener replaces
		// it after sign runs.
		value = new Asn1OctetString(signature);
		signatureListener = new SignatureListener(this);
		value.addObserver(signatureListener);
		sequence.addElement(value);
		// Tag 1 marks unauthenticated attributes; unlike the authenticated ones, an empty non-null
		// array is still emitted.
		if (unauthenticatedAttributes != null)
			sequence.addElement(new TaggedObject(1, new Asn1Set(unauthenticatedAttributes), true));
		return sequence;
	}

	// Setters and Getters.

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setIssuerAndSerialNumber(IssuerAndSerialNumber iass) {
		issuerAndSerialNumber = iass;
	}

	public void setIssuerAndSerialNumber(com.elronor.crossworks.x509.CrossworksCertificate cert) {
		issuerAndSerialNumber = new IssuerAndSerialNumber(cert);
	}

	public IssuerAndSerialNumber getIssuerAndSerialNumber() {
		return issuerAndSerialNumber;
	}

	public void setDigestAlgorithm(AlgorithmIdentifier da) {
		digestAlgorithm = da;
	}

	public AlgorithmIdentifier getDigestAlgorithm() {
		return digestAlgorithm;
	}

	public void setDigestEncryptionAlgorithm(AlgorithmIdentifier dea) {
		digestEncryptionAlgorithm = dea;
	}

	public AlgorithmIdentifier getDigestEncryptionAlgorithm() {
		return digestEncryptionAlgorithm;
	}

	/**
	 * @return	The publicly visible signed/decrypted digest.
	 */
	public byte[] getSignature() {
		// Set by decode or by sign; before either, it is null.
		return signature;
	}

	public Attribute2[] getAuthenticatedAttributes() {
		return authenticatedAttributes;
	}

	/**
	 * Replacing the attributes does not clear encodedAuthenticatedAttributes, so a later digest
	 * still uses any bytes that decode stored.
	 */
	public void setAuthenticatedAttributes(Attribute2[] ata) {
		authenticatedAttributes = ata;
	}

	public Attribute2[] getUnauthenticatedAttributes() {
		return unauthenticatedAttributes;
	}

	public void setUnauthenticatedAttributes(Attribute2[] uaa) {
		unauthenticatedAttributes = uaa;
	}

	public String toString() {
		return describe(false);
	}

	/**
	 * Return a string representation of this object.
	 * @param verbose Currently ignored.
	 */
	public String describe(boolean verbose) {
		StringBuffer buf = new StringBuffer();
		buf.append((new StringBuffer("Version: ")).append(version).append("\n").toString());
		buf.append((new StringBuffer("IssuerAndSerialNumber: ")).append(issuerAndSerialNumber).toString());
		buf.append((new StringBuffer("DigestAlgorithm: ")).append(digestAlgorithm).append("\n").toString());
		buf.append((new StringBuffer("DigestEncryptionAlgorithm: ")).append(digestEncryptionAlgorithm).append("\n").toString());
		buf.append((new StringBuffer("Signature: '")).append(ByteUtil.bytesToHex(signature, 0, 15)).append("'\n").toString());
		if (authenticatedAttributes != null) {
			buf.append((new StringBuffer("authenticated_attributes: ")).append(authenticatedAttributes.length).append("\n").toString());
			buf.append(attributesToString(authenticatedAttributes));
		}
		if (unauthenticatedAttributes != null) {
			buf.append((new StringBuffer("unauthenticated_attributes: ")).append(unauthenticatedAttributes.length).append("\n").toString());
			buf.append(attributesToString(unauthenticatedAttributes));
		}
		return buf.toString();
	}

	/**
	 * Concatenates each attribute's toString with no separator; a null array throws
	 * NullPointerException, so describe checks for null first.
	 */
	String attributesToString(Attribute2 attrs[]) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < attrs.length; i++)
			buf.append(attrs[i].toString());
		return buf.toString();
	}

	/**
	 * A factory method that returns a new Signature instance for the digest encryption algorithm.
	 * @return A new Signature instance.
	 */
	Signature createSignature() throws NoSuchAlgorithmException {
		// Only rsaEncryption is accepted; any other algorithm raises NoSuchAlgorithmException
		// carrying its name.
		if (digestEncryptionAlgorithm.equals(AlgorithmIdentifier.rsaEncryption))
			return Signature.getInstance("NoDigest/RSA/PKCS1Block01Pad");
		else
			throw new NoSuchAlgorithmException(digestEncryptionAlgorithm.getName());
	}

	/**
	 * Sign a SignerInfo.
	 * Set the signature field in this object.
	 */
	void sign() throws GeneralSecurityException, Asn1Exception {
		debugLog("SignerInfo.encryptDigest: BEGIN");
		byte digest[] = null;
		// With authenticated attributes present, the signed digest covers their Set encoding;
		// otherwise it is the content digest from the KeyProvider.
		if ((authenticatedAttributes != null) && (authenticatedAttributes.length > 0))
			digest = getDigestOfAuthenticatedAttributes();
		else
			digest = digester.getKeyBytes(digestAlgorithm);
		debugLog((new StringBuffer("SignerInfo.encryptDigest: digest: ")).append(digest.length).append(" '").append(ByteUtil.bytesToHex(digest, 0, 50)).append("'\n").toString());
		// The digest is wrapped in a DigestInfo with its algorithm before encryption, and
		// decryptDigest unwraps the same structure.
		byte digestInfo[] = (new DigestInfo(digestAlgorithm, digest)).getEncoded();
		if (digestEncryptionAlgorithm.equals(AlgorithmIdentifier.rsaEncryption)) {
			CrossworksContext ctx = CrossworksContext.getInstance();
			// The cipher transformation comes from the shared CrossworksContext configuration, and
			// encrypting the DigestInfo with the private key yields the signature.
			Cipher c = Cipher.getInstance(ctx.getJceInfo().getCipherTransformForRSASignature());
			c.init(Cipher.ENCRYPT_MODE, privateKey);
			signature = c.doFinal(digestInfo);
			debugLog((new StringBuffer("SignerInfo.encryptDigest: algorithm ")).append(digestAlgorithm).toString());
			debugLog((new StringBuffer("SignerInfo.encryptDigest: signature: ")).append(signature.length).append(" '").append(ByteUtil.bytesToHex(signature, 0, 50)).append("'\n").toString());
		}
		else {
			// As in createSignature, any digest encryption algorithm other than rsaEncryption is
			// refused by name.
			throw new NoSuchAlgorithmException(digestEncryptionAlgorithm.getName());
		}
	}

	/**
	 * The authenticatedAttributes are encoded as a Set.
	 */
	byte[] getDigestOfAuthenticatedAttributes() throws NoSuchAlgorithmException, Asn1Exception {
		// The digest algorithm's name is passed straight to MessageDigest, so it must be a name
		// the installed providers recognise.
		MessageDigest digest = MessageDigest.getInstance(digestAlgorithm.getName());
		// Bytes stored by decode are reused; only when none exist are the current attributes
		// encoded as a Set, and that result is kept for later calls.
		if (encodedAuthenticatedAttributes == null)
			encodedAuthenticatedAttributes = Asn1Coder.encodeToBytes(new Asn1Set(authenticatedAttributes));
		byte buffer[] = digest.digest(encodedAuthenticatedAttributes);
		debugLog((new StringBuffer("SignerInfo.getDigestOfAuthenticatedAttributes: derAuthAttrs: ")).append(encodedAuthenticatedAttributes.length).append(" '").append(ByteUtil.bytesToHex(encodedAuthenticatedAttributes, 0, 50)).append("'\n").toString());
		debugLog((new StringBuffer("SignerInfo.getDigestOfAuthenticatedAttributes: AuthAttrs: \n")).append(attributesToString(authenticatedAttributes)).toString());
		debugLog((new StringBuffer("SignedData.getDigestOfAuthenticatedAttributes: digest: ")).append(buffer.length).append(" '").append(ByteUtil.bytesToHex(buffer, 0, 50)).append("'\n").toString());
		return buffer;
	}

	/**
	 * Verify the signature for this SignerInfo.
	 * @param publicKey The public key of the signer.
	 * @return True if verified, false otherwise.
	 */
	boolean verify(PublicKey publicKey) throws NoSuchAlgorithmException, InvalidKeyException, Asn1Exception, SignatureException {
		byte digest[] = null;
		Attribute2 attributes[] = getAuthenticatedAttributes();
		// Without authenticated attributes, the expected value is just the content digest.
		if (attributes == null)
			digest = digester.getKeyBytes(getDigestAlgorithm());
		else {
			byte digestValue[] = null;
			// The loop stops at the first messageDigest attribute and takes its first value as the
			// stated digest bytes.
			for (int i = 0; (i < attributes.length) && (digestValue == null); i++) {
				ObjectID key = attributes[i].getOid();
				if (key.equals(ObjectID.messageDigest))
					digestValue = (byte[]) attributes[i].getValues()[0].getValue();
			}
			if (digestValue == null)
				throw new SignatureException("Unable to find message digest in authenticated attributes");
			byte contentDigest[] = digester.getKeyBytes(getDigestAlgorithm());
			// If the stated digest differs from the actual content digest, the method returns
			// false before any decryption is tried.
			if (!MessageDigest.isEqual(digestValue, contentDigest))
				return false;

			// Only after the content digest matches is the expected value taken as the digest of
			// the encoded attribute Set.
			digest = getDigestOfAuthenticatedAttributes();
		}
		debugLog((new StringBuffer("SignerInfo.verify: digest: ")).append(digest.length).append(" '").append(ByteUtil.bytesToHex(digest, 0, 50)).append("'\n").toString());
		byte signerDigest[] = decryptDigest(publicKey);
		// Returns true only when the decrypted digest equals the expected one byte for byte.
		return Arrays.equals(signerDigest, digest);
	}

	/**
	 * Decrypt the signer info digest in this object.
	 * @param publicKey The public key of the signer.
	 */
	byte[] decryptDigest(PublicKey publicKey) throws NoSuchAlgorithmException, InvalidKeyException, Asn1Exception, SignatureException {
		byte digest[] = null;
		try {
			byte digestInfo[] = null;
			Cipher c = Cipher.getInstance("RSA/1/PKCS1Padding");
			c.init(Cipher.DECRYPT_MODE, publicKey);
			// Decrypting with the public key recovers the DigestInfo encoding that sign produced;
			// only its digest bytes are returned.
			digestInfo = c.doFinal(signature);
			DigestInfo dia = new DigestInfo(digestInfo);
			digest = dia.getDigest();
			debugLog((new StringBuffer("SignerInfo.decryptDigest: digest: ")).append(digest.length).append(" '").append(ByteUtil.bytesToHex(digest, 0, 50)).append("'\n").toString());
			return digest;
		}
		catch (NoSuchPaddingException nspe) {
			throw new SignatureException(nspe.toString());
		}
		catch (BadPaddingException bpe) {
			throw new SignatureException(bpe.toString());
		}
		catch (IllegalBlockSizeException ibse) {
			throw new SignatureException(ibse.toString());
		}
	}

	/**
	 * Call this before sign or verify; both read the content digest from this provider, and so
	 * does DigestAttributeListener.
	 */
	void setDigester(KeyProvider digester) {
		this.digester = digester;
	}

	/**
	 * Prints only when the SignedData.debug property was "true" when the class loaded.
	 */
	void debugLog(String s) {
		if (debug)
			System.out.println(s);
	}


	/**
	 * A missing class becomes NoClassDefFoundError, an Error, so handlers for Asn1Exception do not
	 * catch it.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException exception) {
			throw new NoClassDefFoundError(exception.getMessage());
		}
	}

	/**
	 * Lets SignatureListener read the private signature after sign has run.
	 */
	static byte[] signatureOf(SignerInfo signerInfo) {
		return signerInfo.signature;
	}

	/**
	 * Lets DigestAttributeListener pick the algorithm for the content digest.
	 */
	static AlgorithmIdentifier digestAlgorithmOf(SignerInfo signerInfo) {
		return signerInfo.digestAlgorithm;
	}

	/**
	 * Set to 1 by the field-based constructors, or read from the encoding by decode.
	 */
	private int version;

	private IssuerAndSerialNumber issuerAndSerialNumber;

	private AlgorithmIdentifier digestAlgorithm;

	private Attribute2 authenticatedAttributes[];

	/**
	 * DER bytes of the authenticated attributes encoded as a Set; set by decode or on the first
	 * digest, then reused.
	 */
	private byte[] encodedAuthenticatedAttributes;

	private AlgorithmIdentifier digestEncryptionAlgorithm;

	private byte[] signature;

	private Attribute2 unauthenticatedAttributes[];

	private PrivateKey privateKey;

	private MessageDigest digest;

	/**
	 * Listeners created by the latest toASN1Object call; each holds a reference back to this
	 * object.
	 */
	SignatureListener signatureListener;

	DigestAttributeListener digestListener;

	/**
	 * A provider of digest byte[] of the content of interest.
	 */
	KeyProvider digester;

	// Debug output, enabled by the SignedData.debug system property.
	static boolean debug;

	// Cached attribute class, loaded by name on first use.
	static Class attributeClass;
}
