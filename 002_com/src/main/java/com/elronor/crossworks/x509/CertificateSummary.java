/*
 * Builds a sorted, readable map of one certificate's fields, keyed by the string constants below.
 * The constructor stores the certificate and calls populate. populate fills the basic fields and
 * then runs addPublicKeyInfo, addExtensions and addFingerprints in that order. Every entry is
 * written through setProperty, so a subclass can intercept or rename it. The keys carry a
 * two-digit number after "cert.", so the TreeMap's string order fixes the output order. Extension
 * keys start with a letter after "cert.", and ASCII digits sort before letters, so extensions
 * print after every numbered entry, fingerprints included.
 */
package com.elronor.crossworks.x509;

import com.elronor.crossworks.CryptoUtil;
import com.elronor.crossworks.util.ByteUtil;
import com.elronor.crossworks.x509.extensions.Extension;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * A certificate summary is an easy to read, formatted version of a certificate.
 * It exposes the certificate as a sorted map of property names to values.
 */
public class CertificateSummary extends TreeMap {
	/**
	 * The two-digit numbers set the printed order. notAfter (05) therefore sorts before notBefore
	 * (06).
	 */
	public static final String version = "cert.01.version";
	public static final String issuer = "cert.02.issuer";
	public static final String serialNumber = "cert.03.serial_number";
	public static final String subject = "cert.04.subject";
	public static final String notAfter = "cert.05.not_after";
	public static final String notBefore = "cert.06.not_before";
	public static final String signatureAlgorithm = "cert.09.signature_algorithm";
	public static final String publicKeyInfo = "cert.10.public_key_info";
	public static final String publicKey = "cert.11.public_key";
	public static final String issuerUniqueId = "cert.12.issuer_unique_id";
	public static final String subjectUniqueId = "cert.13.subject_unique_id";
	public static final String extensionPrefix = "cert.extension.";
	public static final String fingerprintMd5 = "cert.50.fingerprint_md5";
	public static final String fingerprintSha1 = "cert.55.fingerprint_sha1";

	/**
	 * Kept so subclasses can reach the summarized certificate after construction.
	 */
	protected CrossworksCertificate certificate;

	/**
	 * Create a summary for the provided certificate.
	 * @param certificate Certificate to summarize.
	 */
	public CertificateSummary(CrossworksCertificate certificate) {
		this.certificate = certificate;
		populate(certificate);
	}

	/**
	 * Runs once, from the constructor. It assumes the version, serial, issuer, subject, both dates
	 * and the signature algorithm are non-null, because each one is dereferenced without a check.
	 */
	protected void populate(CrossworksCertificate certificate) {
		setProperty(version, Integer.toString(certificate.getVersion()));

		// The serial is written in lowercase hexadecimal, so a serial of 255 appears as "ff".
		setProperty(serialNumber, certificate.getSerialNumber().toString(16));

		setProperty(issuer, certificate.getIssuer().toString());

		setProperty(subject, certificate.getSubject().toString());

		setProperty(notBefore, certificate.getNotBefore().toString());

		setProperty(notAfter, certificate.getNotAfter().toString());

		// The unique IDs are optional. When one is absent its key is simply not in the map. When
		// present, Arrays.toString prints signed byte values, for example "[1, -2]".
		if(certificate.getIssuerUniqueID() != null) {
			setProperty(issuerUniqueId, Arrays.toString(certificate.getIssuerUniqueID()));
		}

		if(certificate.getSubjectUniqueID() != null) {
			setProperty(subjectUniqueId, Arrays.toString(certificate.getSubjectUniqueID()));
		}

		setProperty(signatureAlgorithm, certificate.getSignatureAlgorithm().toString());

		addPublicKeyInfo(certificate);

		addExtensions(certificate);

		addFingerprints(certificate);
	}

	protected void addFingerprints(CrossworksCertificate certificate) {
		String md5 = ByteUtil.bytesToHex(certificate.getRawBytes());
		setProperty(fingerprintMd5, md5);

		// If digesting or getEncoded throws, the exception is discarded and the SHA-1 entry is
		// left out of the map.
		try{
			String sha1 = ByteUtil.bytesToHex(CryptoUtil.digest("SHA1", certificate.getEncoded()));
			setProperty(fingerprintSha1, sha1);
		} catch(Exception e) {
		}
	}

	/**
	 * Writes the key algorithm and key size as one value, such as the algorithm text followed by
	 * "(2048)". The raw public key bits are written as hex.
	 */
	protected void addPublicKeyInfo(CrossworksCertificate certificate) {
		StringBuffer publicKeyAttribs = new StringBuffer();

		// put: key_algorithm(key_size)
		publicKeyAttribs.append(certificate.tbsCertificate.getSubjectPublicKeyInfo().getAlgorithm().toString());
		publicKeyAttribs.append("(").append(certificate.getKeySize()).append(")");
		setProperty(publicKeyInfo, publicKeyAttribs.toString());

		// The check is on getPublicKey, but the bytes written come from the subject public key
		// info in tbsCertificate.
		if(certificate.getPublicKey() != null) {
			setProperty(publicKey, ByteUtil.bytesToHex((byte[])certificate.tbsCertificate.getSubjectPublicKeyInfo().getPublicKeyBits().getValue()));
		}
	}

	/**
	 * Each extension becomes one entry under extensionPrefix plus the name of its object ID. Two
	 * extensions that yield the same key leave only the later one in the map.
	 */
	protected void addExtensions(CrossworksCertificate certificate) {
		String crlDpNames = null;
		String crlDpReasons = null;
		Extension extension;
		String key;

		if(certificate.hasExtensions()) {
			Enumeration e = certificate.getExtensions().elements();

			while(e.hasMoreElements()){
				extension = (Extension)e.nextElement();
				key = extensionPrefix + extension.getObjectID().getName();

				if(key == null) {
					key = extensionPrefix + extension.getObjectID().getID();
				}

				setProperty(key, extension.toString());
			}
		}
	}

	/**
	 * The single write path for every entry. put replaces any earlier value stored under the same
	 * key.
	 */
	protected void setProperty(String key, String value) {
		put(key, value);
	}

	/**
	 * Returns null when the key was never set, as with an absent unique ID.
	 */
	public String getProperty(String key) {
		return (String)get(key);
	}

	/**
	 * Prints one "key: value" line per entry in sorted key order, each line ending with "\n".
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		String key;

		for(Iterator itKeys = keySet().iterator(); itKeys.hasNext(); ) {
			key = (String)itKeys.next();
			sb.append(key).append(": ").append(getProperty(key)).append("\n");
		}
		return sb.toString();
	}
}
