package com.elronor.crossworks.x509;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.asn1.Asn1BitString;
import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Dumper;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.Encodable;
import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.CryptoUtil;
import com.elronor.crossworks.util.ByteUtil;
import com.elronor.crossworks.x509.extensions.BasicConstraints;
import com.elronor.crossworks.x509.extensions.Extension;
import com.elronor.crossworks.x509.extensions.Extensions;
import com.elronor.crossworks.x509.extensions.KeyUsage;
import com.elronor.crossworks.x509.extensions.SubjectKeyIdentifier;
import com.elronor.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;

/**
 *
 * X509v3 certificate
 *
 * This class can be used for constructing X509v3 certificates as well as parsing
 * existing certificates.
 *
 */
public class CrossworksCertificate extends X509Certificate implements Encodable
{

	/**
	 * 	ASN.1 Encoded certificate
	 */
	protected Asn1Dumper encoded;
	/**
	 * TBSCertificate field
	 */
	protected TbsCertificate tbsCertificate;
	/**
	 * The signature algorithm of this certificate
	 */
	protected AlgorithmIdentifier signatureAlgorithm;
	/**
	 * The signature bits of this certificate
	 */
	protected Asn1BitString signatureValue;

	/**
	 *  Constructor
	 *
	 */
	public CrossworksCertificate()
	{
	}

	/**
	 * Constructs a certificate given its ASN.1 form.
	 *
	 * @param asn1
	 * @throws Asn1Exception
	 */
	public CrossworksCertificate(Asn1Object asn1) throws Asn1Exception
	{
		// Every constructor except the no-argument one parses at once. The three parsed fields
		// then come from the same encoding that getEncoded and getRawBytes later return.
		this();
		// The dumper becomes the cached encoding. parseFields then splits its top-level sequence
		// into the TBS part, the outer algorithm and the signature bits.
		encoded = new Asn1Dumper(asn1);
		if (encoded!=null)
			parseFields();
	}

	/**
	 * Construct a certificate by reading its DER encoded bytes from a file.
	 *
	 * @param filename
	 *            The name of the file to read.
	 * @throws Asn1Exception
	 *             If there is an exception parsing the DER encoded bytes.
	 */
	public CrossworksCertificate(String filename) throws IOException, Asn1Exception
	{
		this();
		// The whole file is read as DER. I/O failures surface as IOException and malformed content
		// as Asn1Exception.
		encoded = new Asn1Dumper(filename);
		if (encoded!=null)
			parseFields();
	}

	/**
	 * Constructs a certificate by reading its encoding from a stream.
	 *
	 * @param in
	 * @throws IOException
	 * @throws Asn1Exception
	 */
	public CrossworksCertificate(InputStream in) throws IOException, Asn1Exception
	{
		this();
		encoded = new Asn1Dumper(in);
		if (encoded!=null)
			parseFields();
	}

	/**
	 * Constructs a certificate given its encoded bytes.
	 *
	 * @param encoded
	 * @throws Asn1Exception
	 */
	public CrossworksCertificate(byte[] encoded) throws Asn1Exception
	{
		this();
		// The parameter shadows the field, which is why this.encoded is used here.
		this.encoded = new Asn1Dumper( encoded );
		if (this.encoded!=null)
			parseFields();
	}

	/**
	 * Checks to see if the certificate is valid for the given date
	 *
	 * @param when	the date in question
	 * @throws CertificateExpiredException	if the date is after the end of validity for this certificate
	 * @throws CertificateNotYetValidException 	if the date is before the begining of validity for this certificate
	 */
	public void checkValidity(Date when) throws CertificateExpiredException, CertificateNotYetValidException
	{
		// Both bounds are inclusive, because after and before are strict comparisons. A date equal
		// to notAfter or to notBefore passes.
		if (when.after(getNotAfter()) )
			throw new CertificateExpiredException();
		if (when.before(getNotBefore()) )
			throw new CertificateNotYetValidException();
	}

	/**
	 * 	Checks the certificate validity against the current system date
	 *
	 * @throws CertificateExpiredException
	 * @throws CertificateNotYetValidException
	 */
	public void checkValidity() throws CertificateExpiredException,
			CertificateNotYetValidException
	{

		// This uses the system clock at call time. For repeatable checks, pass a fixed Date to the
		// other overload.
		checkValidity( new Date() );
	}


	/**
	 * Decodes the certificate from its Asn1 form.
	 *
	 * @param obj          Asn1Object
	 */
	public void decode(Asn1Object obj) throws Asn1Exception {
		// This replaces the cached encoding and all three parsed fields. Nothing from the previous
		// state is kept.
		encoded = new Asn1Dumper( obj );
		if (encoded!=null)
			parseFields();
	}

	/**
	 *   Compares two certificates.
	 *
	 * <p>The definition of equality for certificates is based on the <i>identical</i>
	 * encoding.  Thus, two certificates could have the same public key,
	 * subject, and issuer, but compare as not equal if they have different validity
	 * dates.  If your intent is to check for these sorts of similarities, you should
	 * use more specific methods from the super class.</p>
	 *
	 * @param obj	certificate to which to compare
	 * @return		true if two certificates have the same encoding.  false otherwise
	 */
	public boolean equals(Object obj)
	{
		// Because instanceof is used, subclasses can compare equal. Any other X509Certificate
		// implementation is never equal to this one.
		if (!(obj instanceof CrossworksCertificate))
			return false;
		CrossworksCertificate other = (CrossworksCertificate)obj;
		// This compares the full encodings. If a side fails to encode, the certificates are
		// treated as not equal.
		try {
			return Arrays.equals(getEncoded(), other.getEncoded() );
		} catch (CertificateEncodingException e) {
			return false;
		}
	}

	/**
	 * 	Returns the max path length to which to build if this certificate is a
	 *  certificate authority certificate.
	 *
	 *  From the RFC:
	 *  <blockquote>
	 *
	 *  The pathLenConstraint field is meaningful only if the cA boolean is asserted. The
	 * 	pathLenConstraint field indicates the maximum number of non-self-issued intermediate
	 *  certificates that may follow this certificate in a valid certification path.
	 *
	 * </blockquote>
	 * <p>The BasicConstraints extension is used to make this determination.  If no such extension
	 * exists the methods returns -1 (not a CA concequently).  If no path length contraint is found
	 * in the BasicConstraints extension Integer.MAX_VALUE is returned.</p>
	 *
	 * @return the value of pathLenConstraint field of BasicConstraints extension if any, otherwise -1.
	 */
	public int getBasicConstraints()
	{

		// Without an extensions block there can be no BasicConstraints, so the certificate is
		// reported as not a CA.
		if (!hasExtensions()) return -1;

		BasicConstraints bc = (BasicConstraints)getExtension(ObjectID.basicConstraints);
		if (bc == null) return -1;
		// A BasicConstraints with cA false is treated like an absent extension, whatever path
		// length it carries.
		if (!bc.isCA()) return -1;

		// A value of -1 means no constraint was given, and it is widened to Integer.MAX_VALUE. For
		// example, a CA with pathLen 0 returns 0, and a CA without pathLen returns 2147483647.
		int maxPathLen = bc.getPathLenConstraint();
		if (maxPathLen == -1)
			maxPathLen = Integer.MAX_VALUE;

		return maxPathLen;
	}

	/**
	 * Returns a string enumeration of critical extension OIDs.
	 *
	 * @return the string representation of the critical extension OIDs if any,
	 * null if none
	 */
	public Set getCriticalExtensionOIDs()
	{
		// When there are no extensions this returns null, not an empty set, so callers must check
		// for null.
		if (!hasExtensions()) return null;
		return getExtensions().getCriticalOids();
	}


	/**
	 * Returns a string enumeration of non-critical extension OIDs.
	 *
	 * @return the string representation of the non-critical extension OIDs if any,
	 * null if none
	 */
	public Set getNonCriticalExtensionOIDs()
	{
		if (!hasExtensions()) return null;
		return getExtensions().getNonCriticalOids();
	}

	/**
	 * Gets the extension with the specified OID and returns
	 * its contents in DER encoded octet string bytes.  If there
	 * is no such extension, null is returned.
	 *
	 * @param OID	OID associated with the extension to be returned
	 * @return extension data or null if no such extension exists
	 */
	public byte[] getExtensionValue(String OID)
	{
		if (!hasExtensions()) return null;
		return getExtensions().getExtensionValue( OID );
	}

	/**
	 *  Gets the extension with the specified OID.  If there
	 * is no such extension, null is returned.
	 *
	 * @param oid	OID associated with the extension to be returned
	 * @return Extension or null if no such extension exists
	 */
	public Extension getExtension(ObjectID oid) {
		if (!hasExtensions()) return null;
		return getExtensions().getExtension( oid );

	}
	/**
	 * Gets the extensions collection from this certificate.
	 *
	 * @return the X.509 v3 extensions or null if none.
	 */
	public Extensions getExtensions() {
		// This dereferences tbsCertificate. On a certificate made with the no-argument
		// constructor, it and every method built on hasExtensions throw NullPointerException until
		// setTbsCertificate is called.
		return tbsCertificate.getExtensions();
	}

	/**
	 * Gets the encoded certificate.
	 *
	 * @return The DER encoded bytes of the certificate.
	 */
	public byte[] getEncoded() throws CertificateEncodingException
	{
		// A parsed or previously built encoding is returned as is. Setters called afterwards do
		// not change it.
		if (encoded != null)
			return encoded.toByteArray();

		else {
			try {
				// This builds the sequence from the current fields and caches it in encoded, so
				// the next call takes the first branch.
				toASN1Object();
				return encoded.toByteArray();
			} catch (Asn1Exception e) {
				throw new CertificateEncodingException(e.getMessage());
			}
		}
	}

	/**
	 * Gets the bytes shown as this certificate's MD5 fingerprint
	 *
	 * @return the bytes or null if there is an exception converting internal data into a byte[]
	 */
	public byte[] getRawBytes() {
		try {
			// Like getEncoded, this builds and caches the encoding the first time. The result then
			// reflects the fields as they were at that moment.
			if (encoded == null)
				toASN1Object();
			return encoded.getFingerprint();
		} catch (Asn1Exception ex) {
			// Encoding failures become null here. hashCode and describe consume this value.
			return null;
		}
	}

	/**
	 * Gets the type of X509Certificate.
	 *
	 * @return The String "X.509v3"
	 */
	public String getTypeName()
	{
		return "X.509v3";
	}

	/**
	 * Gets the issuer of the certificate.
	 *
	 * @return The Distinguished Name of the issuer.
	 */
	public DistinguishedName getIssuer()
	{
		return tbsCertificate.getIssuer();
	}
	/**
	 * Gets the issuer of the certificate.
	 *
	 * @return The Distinguished Name of the issuer.
	 */
	public Principal getIssuerDN()
	{
		return tbsCertificate.getIssuer();
	}
	/**
	 * Gets the issuerUniqueID.
	 *
	 * @return An array of booleans corresponding to issuerUniqueID.
	 */
	public boolean[] getIssuerUniqueID()
	{
		return tbsCertificate.getIssuerUniqueId();
	}
	/**
	 * Gets the notAfter date as a Date object.
	 *
	 * @return notAfter date
	 */
	public Date getNotAfter()
	{
		return tbsCertificate.getNotAfter().getCalendar().getTime();
	}
	/**
	 * Gets the notBefore date as a Date object.
	 *
	 * @return notBefore date
	 */
	public Date getNotBefore()
	{
		return tbsCertificate.getNotBefore().getCalendar().getTime();
	}

	/**
	 * Gets the key size of the public key associated with this certificate
	 *
	 * @return the key size
	 */
	public int getKeySize()
	{
		return tbsCertificate.getSubjectPublicKeyInfo().getKeySize();
	}
	/**
	 * Return an array of boolean values corresponding to the
	 * pattern of bits in the Key Usage extension. If there is no
	 * such extension, then null is returned.
	 */
	public boolean[] getKeyUsage()
	{
		if (!hasExtensions()) return null;

		KeyUsage ext = (KeyUsage)getExtension(ObjectID.keyUsage);
		if (ext==null) return null;

		// Key usage has nine named bits, digitalSignature through decipherOnly. Shorter arrays are
		// padded with false so callers can index any of them; for example, a 7-entry array becomes
		// 9 entries with the last two false.
		boolean[] bits = ext.toBooleanArray();
		if (bits.length < 9) {
			boolean[] retval = new boolean[9];
			System.arraycopy(bits, 0, retval, 0, bits.length);
			return retval;
		}
		// Arrays of nine or more entries are returned unchanged, so the length may exceed 9.
		return bits;
	}
	/**
	 * Gets the public key.
	 *
	 * @return The public key associated with this certificate
	 */
	public PublicKey getPublicKey()
	{
		try {
			// Key construction errors are printed and mapped to null. describe checks for null
			// before reading the key bits.
			return tbsCertificate.getSubjectPublicKeyInfo().toPublicKey();
		} catch (GeneralSecurityException ex) {
			ex.printStackTrace();
			return null;
		}
	}
	/**
	 * Gets the serial number
	 *
	 * @return The certificate's serial number
	 */
	public BigInteger getSerialNumber()
	{
		return tbsCertificate.getSerialNumber();
	}
	/**
	 * Gets the digital signature of this certificate.
	 *
	 * @return The certificate's signature
	 */
	public byte[] getSignature()
	{
		// This throws NullPointerException if no signature value has been parsed or set.
		return (byte[])signatureValue.getValue();
	}
	/**
	 * Gets the Signature Algorithm identifier associated
	 * with this certificate.
	 *
	 * @return An Identifier for the signature algorithm.
	 */
	public AlgorithmIdentifier getSignatureAlgorithm()
	{
		return signatureAlgorithm;
	}
	/**
	 * Gets the name of the signature algorithm associated
	 * with this certificate.
	 *
	 * @return the signature algorithm name, or null if there is none.
	 */
	public String getSigAlgName()
	{
		// The null check lets this be called on a certificate whose algorithm has not been set
		// yet.
		return signatureAlgorithm==null ? null : signatureAlgorithm.getTransformation();
	}

	/**
	 * Gets the signature algorithm object identifier (OID)
	 */
	public String getSigAlgOID()
	{
		return signatureAlgorithm==null ? null : signatureAlgorithm.getAlgorithm().getID();
	}

	/**
	 * Gets the signature algorithm identifier's parameters
	 */
	public byte[] getSigAlgParams()
	{
		if (signatureAlgorithm == null) return null;
		byte[] params = null;
		try {
			AlgorithmParameters paramsObj = signatureAlgorithm.getAlgorithmParameters();
			// A null parameters object yields null, the same result as an algorithm no provider
			// knows.
			if (paramsObj != null)
				params = paramsObj.getEncoded();
		}catch (Asn1Exception ex) {
			// Encoding failures become unchecked exceptions carrying the full describe() text,
			// since this method declares no checked exceptions.
			throw new RuntimeException("Unable to get signature algorithms for certificate:\n"+this);
		}
	    catch (IOException ex) {
	    	throw new RuntimeException("Unable to get signature algorithms for certificate:\n"+this);
	    } catch (NoSuchAlgorithmException e) {
	    	// parameters are left null
	    }
		return params;
	}

	/**
	 * Gets the SubjectKeyIdentifier extension if there is one
	 *
	 * @return	SubjectKeyIdentifier or null if there is no such extension
	 */
	public SubjectKeyIdentifier getSubjectKeyIdentifier()
	{
		return hasExtensions() ? (SubjectKeyIdentifier)getExtension(ObjectID.subjectKeyIdentifier) : null;
	}

	/**
	 * Gets the subject field within  this certificate.
	 *
	 * @return The distinguished name of the certificate's subject.
	 */
	public DistinguishedName getSubject()
	{
		return tbsCertificate.getSubject();
	}

	/**
	 * Gets the subject field within  this certificate.
	 *
	 * @return The distinguished name of the certificate's subject.
	 */
	public Principal getSubjectDN()
	{
		return tbsCertificate.getSubject();
	}
	/**
	 * Gets the subjectUniqueID.
	 *
	 * @return An array of booleans corresponding to subjectUniqueID.
	 */
	public boolean[] getSubjectUniqueID()
	{
		return tbsCertificate.getSubjectUniqueId();
	}
	/**
	 * Gets the encoded Asn1 sequence that represents the TBSCertificate
	 *
	 * @return encoded Asn1 sequence representing the tbsCertificate
	 */
	public byte[] getTBSCertificate()
	{
		try {
			// These are the exact bytes that verify checks the signature against.
			return tbsCertificate.getTbsDer();
		} catch (Asn1Exception ex) {
			throw new RuntimeException("Unable to get TBScertificate from:\n"+this);
		}
	}
	/**
	 * Gets the beginning of the validity period.
	 *
	 * @return The beginning of the validity period.
	 */
	public Calendar getNotBeforeCalendar()
	{
		return tbsCertificate.getNotBefore().getCalendar();
	}
	/**
	 * Gets the end of the validity period.
	 *
	 * @return The end of the validity period.
	 */
	public Calendar getNotAfterCalendar()
	{
		return tbsCertificate.getNotAfter().getCalendar();
	}
	/**
	 * Gets the certificate version number.
	 *
	 * @return The certificate version.
	 */
	public int getVersion()
	{
		return tbsCertificate.getVersion();
	}

	/**
	 * Determines whether this certificate has any extensions
	 *
	 * @return whether this certificate has any extensions
	 */
	public boolean hasExtensions() {
		return tbsCertificate.getExtensions() != null;
	}

	/**
	 * Get a hash code suitable for storing this certificate in a map or Set
	 *
	 * @return the hashcode derived from getRawBytes()
	 */
	public int hashCode() {
		// This takes the low 32 bits of the fingerprint, read as an unsigned number, so
		// certificates that are equal under equals get the same hash. For example, a fingerprint
		// ending in 0A0B0C0D hashes to 168496141.
		return new BigInteger(1, getRawBytes()).intValue();
	}

	/**
	 * Determines whether this certificate contains a critical extension that it does not
	 * know how to treat.
	 *
	 * @return true if there is a critical extension this certificate doesn't know how to treat
	 */
	public boolean hasUnsupportedCriticalExtension() {
		return hasExtensions() ? getExtensions().hasCriticalSpecialExtension() : false;
	}

	/**
	 * Parses out the TBSCertificate, the signature Algorithm Identifier and the
	 * signature.
	 */
	public void parseFields() throws Asn1Exception
	{
		// Element order matters, and toASN1Object writes the same order. Element 0 is the TBS
		// certificate, 1 the outer signature algorithm and 2 the signature bit string; anything
		// other than a bit string at index 2 fails with ClassCastException.
		tbsCertificate = new TbsCertificate(encoded.getElement(0));
		signatureAlgorithm = new AlgorithmIdentifier(encoded.getElement(1));
		signatureValue = (Asn1BitString)encoded.getElement(2);
	}

	/**
	 *  Determines whether or not this certificate is a CA certificate.
	 *
	 *  If there is a BasicConstraints extension that definitively
	 *  says whether this cert should be a CA certificate we therefore follow the
	 *  settings in that extension.  Otherwise, if there is a key usage extension
	 *  and it does not allow certificate signing this cert is not considered a CA
	 *  certificate.
	 *
	 *
	 * @return whether or not this is a CA certificate
	 */
	public boolean isCertificateAuthority()
	{
		if (hasExtensions()) {
			// When BasicConstraints is present it decides alone. keyUsage is consulted only when
			// BasicConstraints is absent.
			BasicConstraints bc = (BasicConstraints)getExtension(ObjectID.basicConstraints);
			if (bc != null)
				return bc.isCA();
			KeyUsage ku = (KeyUsage)getExtension(ObjectID.keyUsage);
			if (ku != null)
				return (ku.getBits() & KeyUsage.KEY_CERT_SIGN) > 0;
		}
		// With neither extension, or with no extensions at all, the certificate is not treated as
		// a CA.
		return false;

	}

	/**
	 * Tests whether this certificate was issued by the subject of the given certificate.
	 *
	 * @param cert	the certificate that we test whether it issed this one or not
	 * @return	true if this certificate's issuer matches other's subject
	 *
	 */
	public boolean isIssuedBy(CrossworksCertificate cert)
	{
		// Only names are compared, with no signature or key identifier check. A match is therefore
		// necessary but not enough to prove that cert issued this one.
		return getIssuer().equals( cert.getSubject() );
	}
	/**
	 * Indicates whether or not this cert is self-signed.  Note that this only
	 * determines if the issuer and subject are the same.
	 *
	 * @return true if the issuer and subject are the same
	 */
	public boolean isSelfIssued() {
		// This uses the same name comparison, so a self-issued certificate may still be signed by
		// a different key.
		return getIssuer().equals( getSubject() );
	}


	/**
	 * Writes out this certificate into a file as the DER encoded
	 * bytes.
	 *
	 * @param filename	The name of the output file.
	 */
	public void writeToFile(String filename) throws CertificateEncodingException, IOException
	{
		try {
			// This makes sure encoded exists before writing. An existing cached encoding is
			// written unchanged.
			toASN1Object();
			encoded.writeToFile(filename);
		} catch (Asn1Exception e) {
			throw new CertificateEncodingException(e.toString());
		}
	}

	/**
	 * Sets the value of the tbsCertificate field.
	 *
	 * @param tbs  tbsCertificate
	 */
	public void setTbsCertificate(TbsCertificate tbs) {
		// This does not clear the cached encoding. A certificate that was already parsed or
		// encoded keeps producing its old bytes.
		this.tbsCertificate = tbs;
	}

	/**
	 * Decodes the X509Certificate given the encoded byte array
	 *
	 * @param encoded the encoded certificate bytes
	  */
	public void parseEncoded(byte[] encoded) throws CertificateEncodingException
	{
		try {
			// This behaves like the byte[] constructor but reports failures as
			// CertificateEncodingException.
			this.encoded = new Asn1Dumper( encoded );
			if (this.encoded!=null)
				parseFields();
		} catch (Asn1Exception e) {
			throw new CertificateEncodingException( e.getMessage() );
		}
	}

	/**
	 * Sets the value of the signatureValue field.
	 *
	 * @param signatureValue      signatureValue
	 */
	public void setSignatureValue(Asn1BitString signatureValue) {
		this.signatureValue = signatureValue;
	}
	/**
	 * Sets the value of the signatureAlgorithm field.
	 *
	 * @param signatureAlgorithm  signatureAlgorithm
	 */
	public void setSignatureAlgorithm(AlgorithmIdentifier signatureAlgorithm) {
		this.signatureAlgorithm = signatureAlgorithm;
	}

	/**
	 * Converts this certificate into its Asn1 form.
	 *
	 * @return Asn1Object
	 */
	public Asn1Object toASN1Object() throws Asn1Exception
	{
		// Once encoded is set it is returned as is, so later setter calls are not reflected.
		if (encoded != null)
			return encoded.getAsn1Object();
		Asn1Collection baseSequence = new Asn1Sequence();
		// Fields are added in the order parseFields reads them. All three must be set, or this
		// throws NullPointerException.
		baseSequence.addElement(tbsCertificate.toASN1Object() );
		baseSequence.addElement(signatureAlgorithm.toASN1Object() );
		baseSequence.addElement(signatureValue);

		encoded = new Asn1Dumper( baseSequence );
		return baseSequence;
	}

	/**
	 * Returns a string representation of this certificate.
	 *
	 * @return a meaningful string representation of this certificate
	 * @see #describe
	 */
	public String toString()
	{
		return describe( false );
	}

	/**
	 * Similar to toString but gives the ability to print more details
	 *
	 *
	 * @param includePublicKeyDetails	whether to include the public key bits and the extensions
	 */
	public String describe( boolean includePublicKeyDetails ) {

		StringBuffer buffer = new StringBuffer();
		buffer.append("Version: ");
		buffer.append( getVersion() );
		buffer.append("\n");
		buffer.append("Serial Number: ");
		buffer.append( getSerialNumber().toString(16) );
		buffer.append("\n");
		buffer.append("Issuer: ");
		buffer.append( getIssuer());
		buffer.append("\n");
		buffer.append("Subject: ");
		buffer.append( getSubject() );
		buffer.append("\n");
		buffer.append("Valid Not Before: ");
		buffer.append( getNotBeforeCalendar().getTime().toString() );
		buffer.append("\n");
		buffer.append("Valid Not After: ");
		buffer.append( getNotAfterCalendar().getTime().toString() );
		buffer.append("\n");
		if (getIssuerUniqueID() != null) {
			buffer.append("Issuer Unique ID: ");
			buffer.append( Arrays.toString(getIssuerUniqueID()) );
			buffer.append("\n");
		}

		if (getSubjectUniqueID() != null) {
			buffer.append("Subject Unique ID: ");
			buffer.append( Arrays.toString(getSubjectUniqueID()) );
			buffer.append("\n");
		}

		buffer.append("Signature Algorithm: ");
		if (signatureAlgorithm != null)
			buffer.append( getSignatureAlgorithm()+ "\n" );

		buffer.append("Key usage: ");

		// getExtension returns null when there are no extensions at all, so "Any" covers both that
		// case and a missing keyUsage.
		Extension ku = getExtension( ObjectID.keyUsage );

		if (ku == null)
			buffer.append("Any");
		else
			buffer.append( ku.toString() );

		buffer.append( "\n" );
		buffer.append("Public Key: ");
		buffer.append( tbsCertificate.getSubjectPublicKeyInfo().getAlgorithm().toString());
		buffer.append("(").append(getKeySize()).append(")\n");

		if (includePublicKeyDetails) {
			// getPublicKey returns null when the key cannot be built, and the raw key bits are
			// then skipped.
			if (getPublicKey()!=null) {
				byte[] pkBytes = (byte[])tbsCertificate.getSubjectPublicKeyInfo().getPublicKeyBits().getValue();
				// The hex text is wrapped at 54 characters per line.
				buffer.append( StringUtil.wrapLine(ByteUtil.bytesToHex( pkBytes ), 54) );
				buffer.append( "\n");
			}
			if (hasExtensions()) {
				buffer.append("\n");
				buffer.append( getExtensions().toString() );
			}
		}
		buffer.append("Fingerprint  (MD5): ");
		buffer.append( ByteUtil.bytesToHex(getRawBytes())+"\n");
		try {
			// If the digest or the encoding fails, the SHA-1 line is left out silently, so
			// describe never throws from this part.
			String sha1 = ByteUtil.bytesToHex(CryptoUtil.digest("SHA1", getEncoded()));
			buffer.append("Fingerprint (SHA1): ");
			buffer.append( sha1 );
		}
		catch (Exception e)  {
		}
		return buffer.toString();
	}
	/**
     * Verifies that this certificate was signed using the
     * private key that corresponds to the specified public key. It is important to
     * recognize that this method does not verify the validity of the certificate
     * per se - but a small subset of it. The chain validity, purpose, etc., are
     * the responsibility of the calling application.
     *
     * @param key the PublicKey used to verify this certificate's signature.
     *
     * @exception SignatureException on signature errors.
	 */
	public void verify(PublicKey key) throws SignatureException
	{
		// The cast selects the String-provider overload. A null provider means the default
		// provider lookup.
		verify( key, (String)null );
	}

	/**
     * Verifies that this certificate was signed using the
     * private key that corresponds to the specified public key. It is important to
     * recognize that this method does not verify the validity of the certificate
     * per se - but a small subset of it. The chain validity, purpose, etc., are
     * the responsibility of the calling application.
	 *
	 * @param key the PublicKey used to verify this certificate's signature.
	 * @throws SignatureException on signature errors.
	 */
	public void verify(PublicKey key, String sigProvider) throws SignatureException
	{
		// An unsigned certificate is rejected before any provider lookup.
		if (signatureValue == null)
			throw new SignatureException("Certificate not signed.");

		try {
			Signature sig = null;
			if (sigProvider != null)
				sig = Signature.getInstance(getSignatureAlgorithm().getTransformation(), sigProvider);
			else
				sig = Signature.getInstance(getSignatureAlgorithm().getTransformation());

			// The signed data is the DER of the TBS certificate, not the whole encoding.
			byte[] tbs = getTBSCertificate();
			byte[] sigBytes = getSignature();

			sig.initVerify(key);
			sig.update(tbs);
			if (!sig.verify(sigBytes))
				throw new SignatureException("Unable to verify certificate's integrity.");

		} catch (NoSuchProviderException e) {
			// Provider, key and algorithm errors are rewrapped as SignatureException, which keeps
			// the throws clause narrow. Only the message is carried over.
			throw new SignatureException("No such provider to verify certificate: " + e.getMessage());
		} catch (InvalidKeyException e) {
			throw new SignatureException("Invalid key to verify certificate: " + e.getMessage());
		} catch (NoSuchAlgorithmException e) {
			throw new SignatureException("No such algorithm to verify certificate: " + e.getMessage());
		}
	}

    /**
     * Encodes certificate to the specified output stream
     *
     * @throws CertificateEncodingException if an encoding error occurs.
     */
	public void writeTo(OutputStream os) throws CertificateEncodingException , IOException
	{
		os.write(getEncoded());
	}

}
