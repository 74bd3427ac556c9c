/*
 * Describes a certificate request template of optional fields (issuer, subject, validity, signing
 * algorithm, public key, extensions) whose ASN.1 form is produced and read by a version-specific
 * handler. The int constructor picks the handler once; fromASN1 and toASN1Object only delegate to
 * it, and it receives this object so it can read and fill these fields. The convenience
 * constructors go through the no-argument constructor, so they always use the version-1 handler
 * before setting fields.
 */
package com.elronor.crossworks.pkix;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.NullType;
import com.elronor.crossworks.x509.SubjectPublicKeyInfo;
import com.elronor.crossworks.x509.extensions.Extensions;

import java.security.PublicKey;

public class CertTemplate {
	public CertTemplate() {
		this(1);
	}

	/**
	 * A null key leaves publicKey unset; otherwise the key's encoded bytes are parsed into a
	 * SubjectPublicKeyInfo, which may throw Asn1Exception.
	 */
	public CertTemplate(PublicKey publickey, Extensions extensions)
			throws Asn1Exception {
		this();
		if (publickey != null)
			setPublicKey(new SubjectPublicKeyInfo(publickey.getEncoded()));
		setExtensions(extensions);
	}

	public CertTemplate(DistinguishedName issuer,
			DistinguishedName subject,
			OptionalValidity optionalvalidity, AlgorithmIdentifier algid,
			PublicKey publickey, Extensions extensions) throws Asn1Exception {
		this();
		setIssuer(issuer);
		setSubject(subject);
		setValidity(optionalvalidity);
		setSigningAlg(algid);
		if (publickey != null)
			setPublicKey(new SubjectPublicKeyInfo(publickey.getEncoded()));
		setExtensions(extensions);
	}

	/**
	 * Only 0 and 1 are accepted, selecting CertTemplateV1 or CertTemplateV2; any other value, such
	 * as 2, throws IllegalArgumentException. The version field itself is not set here and stays -1
	 * until setVersion is called.
	 */
	public CertTemplate(int version) {
		if (0 == version)
			handler = new CertTemplateV1(this);
		else if (1 == version)
			handler = new CertTemplateV2(this);
		else
			throw new IllegalArgumentException(""
					+ "Unknown pkix version number for a CertTemplate: "
					+ version);
	}

	public CertTemplate(int version, Asn1Object asn1Object)
			throws Asn1Exception {
		this(version);
		fromASN1(asn1Object);
	}

	/**
	 * Decoding fills this object's fields through the handler, so the handler chosen at
	 * construction decides which layout is expected.
	 */
	public void fromASN1(Asn1Object asn1Object) throws Asn1Exception {
		handler.decode(asn1Object);
	}

	public Asn1Object toASN1Object() throws Asn1Exception {
		return handler.encode();
	}

	/**
	 * Two templates are equal only when they are the same class and have the same version, signing
	 * algorithm, issuer, validity, subject and public key, with null matching only null.
	 */
	public boolean equals(Object object) {
		if (object == null)
			return false;
		if (!getClass().equals(object.getClass()))
			return false;
		CertTemplate certtemplate = (CertTemplate) object;
		if (version != certtemplate.version)
			return false;
		if (signingAlg == null ? certtemplate.signingAlg != null : !signingAlg.equals(certtemplate.signingAlg))
			return false;
		if (issuer == null ? certtemplate.issuer != null : !issuer.equals(certtemplate.issuer))
			return false;
		if (validity == null ? certtemplate.validity != null : !validity.equals(certtemplate.validity))
			return false;
		if (subject == null ? certtemplate.subject != null : !subject.equals(certtemplate.subject))
			return false;
		if (publicKey == null ? certtemplate.publicKey != null : !publicKey.equals(certtemplate.publicKey))
			return false;
		return true;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public AlgorithmIdentifier getSigningAlg() {
		return signingAlg;
	}

	/**
	 * The given AlgorithmIdentifier object is itself changed: its parameter is replaced by an
	 * ASN.1 NULL, so a caller sharing that object sees the change too.
	 */
	public void setSigningAlg(AlgorithmIdentifier algid) {
		signingAlg = algid;
		if (signingAlg != null)
			signingAlg.setParameter(new NullType());
	}

	public DistinguishedName getSubject() {
		return subject;
	}

	public void setSubject(DistinguishedName distinguishedname) {
		subject = distinguishedname;
	}

	public DistinguishedName getIssuer() {
		return issuer;
	}

	public void setIssuer(DistinguishedName distinguishedname) {
		issuer = distinguishedname;
	}

	public OptionalValidity getValidity() {
		return validity;
	}

	public void setValidity(OptionalValidity optionalvalidity) {
		validity = optionalvalidity;
	}

	public SubjectPublicKeyInfo getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(SubjectPublicKeyInfo subjectpublickeyinfo) {
		publicKey = subjectpublickeyinfo;
	}

	public Extensions getExtensions() {
		return extensions;
	}

	public void setExtensions(Extensions extensions) {
		this.extensions = extensions;
	}

	public String toString() {
		return describe(false);
	}

	/**
	 * Emits one line per field that is set, each prefixed by a newline, so an empty template
	 * yields an empty string; the verbose flag is not consulted.
	 */
	public String describe(boolean verbose) {
		StringBuffer sb = new StringBuffer();
		if (version != -1)
			sb.append("\nVersion: " + version);
		if (signingAlg != null)
			sb.append("\nSigning Algorithm: " + signingAlg.toString());
		if (subject != null)
			sb.append("\nSubject: " + subject.toString());
		if (issuer != null)
			sb.append("\nIssuer: " + issuer.toString());
		if (validity != null)
			sb.append("\nValidity: " + validity.toString());
		if (publicKey != null)
			sb.append("\nPublicKeyInfo: " + publicKey.toString());
		if (extensions != null)
			sb.append("\nExtensions: " + extensions.toString());
		return sb.toString();
	}

	/**
	 * Set once by the int constructor and used for every encode and decode.
	 */
	protected CertTemplateBase handler;
	// -1 means no version is set
	protected int version = -1;
	/**
	 * Not read or written by any method here.
	 */
	protected int serialNumber;
	protected AlgorithmIdentifier signingAlg;
	protected DistinguishedName subject;
	protected DistinguishedName issuer;
	protected OptionalValidity validity;
	protected SubjectPublicKeyInfo publicKey;
	protected Extensions extensions;
}
