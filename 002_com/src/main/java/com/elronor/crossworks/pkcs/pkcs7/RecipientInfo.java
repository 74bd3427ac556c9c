/*
 * Represents one recipient of enveloped content: the identity of the recipient's certificate, the
 * key-encryption algorithm and the content key encrypted for that recipient. A sender builds it
 * from a certificate, calls wrapKey to RSA-encrypt the content key with that certificate's public
 * key, and then encodes it with toASN1Object. A receiver decodes it from ASN.1 and calls unwrapKey
 * with its private key to recover the content key. Both directions handle RSA key encryption only.
 */
package com.elronor.crossworks.pkcs.pkcs7;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.asn1.Asn1Dumper;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1OctetString;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.Encodable;
import com.elronor.crossworks.asn1.IntegerType;
import com.elronor.crossworks.util.ByteUtil;
import com.elronor.crossworks.x509.CrossworksCertificate;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * RecipientInfo
 *
 * <p>
 * For the following ASN.1 module, CrossWorks can create, read and write 
 * the associated data structure(s).
 *
 * <pre>
 *       RecipientInfo ::= SEQUENCE {
 *         version INTEGER, -- ALWAYS = 0
 *         issuerAndSerialNumber IssuerAndSerialNumber,
 *         keyEncryptionAlgorithm AlgorithmIdentifier,
 *         encryptedKey EncryptedKey
 *       }
 
 *       EncryptedKey ::= OCTET STRING
 * </pre>
 *
 *
 * @see EnvelopedDataInfo
 *
 *
 */
public class RecipientInfo implements Encodable 
{
	/**
	 * Kept from decode; toASN1Object rebuilds the encoding from the fields instead.
	 */
	private Asn1Dumper sequence;
	
	/**
	 * Stays 0 for instances built from a certificate, which matches the value the schema fixes.
	 */
	private int version;
	private IssuerAndSerialNumber issuerAndSerial;
	private AlgorithmIdentifier keyEncryptionAlgorithm;
	private byte[] encryptedKey;
	/**
	 * Set only by the certificate constructor. wrapKey needs it for the public key, so decoded
	 * instances have none to wrap with.
	 */
	private CrossworksCertificate certificate;
	
	public RecipientInfo() {}
	
	public RecipientInfo(
		CrossworksCertificate certificate,
		AlgorithmIdentifier keyEncryptionAlgorithm)
	{
		this.certificate = certificate;
		this.issuerAndSerial = new IssuerAndSerialNumber(certificate);
		this.keyEncryptionAlgorithm = keyEncryptionAlgorithm;
	}
	
	public RecipientInfo(Asn1Object asn1Object) throws Asn1Exception {
		decode(asn1Object);	
	}
	
	/**
	 * Reads the components by position: version, issuer and serial, algorithm, then encrypted key.
	 * The INTEGER value arrives as a BigInteger and is narrowed to int.
	 */
	public void decode(Asn1Object asn1Object)
		throws Asn1Exception 
	{
		sequence = new Asn1Dumper(asn1Object);	
		
		if(sequence != null) {
			version = ((BigInteger)sequence.getComponentAt(0).getValue()).intValue();
			issuerAndSerial = new IssuerAndSerialNumber(sequence.getComponentAt(1));
			keyEncryptionAlgorithm = new AlgorithmIdentifier(sequence.getComponentAt(2));
			encryptedKey = (byte[])sequence.getComponentAt(3).getValue();
		}
	}
	
	public void validate() throws Asn1Exception {
	}
	
	public Asn1Object toASN1Object() throws Asn1Exception {
		Asn1Sequence asn1Seq = new Asn1Sequence();
		
		// encryptedKey comes from decode or wrapKey, so a certificate-built instance needs wrapKey
		// to run first for the key to be present.
		asn1Seq.addElement(new IntegerType(version));
		asn1Seq.addElement(issuerAndSerial.toASN1Object());
		asn1Seq.addElement(keyEncryptionAlgorithm.toASN1Object());
		asn1Seq.addElement(new Asn1OctetString(encryptedKey));
		
		return asn1Seq;
	}
	
	// unlock content encryption key
	
	public SecretKey unwrapKey(PrivateKey privateKey) 
		throws GeneralSecurityException
	{
		SecretKey secretKey = null;
		
		// Either RSA identifier is decrypted with the rsaEncryption transformation, whatever the
		// stored identifier would map to.
		if(keyEncryptionAlgorithm.equals(AlgorithmIdentifier.rsa)
		|| keyEncryptionAlgorithm.equals(AlgorithmIdentifier.rsaEncryption)) {
			
			Cipher cipher = 
				Cipher.getInstance(AlgorithmIdentifier.rsaEncryption.getTransformation());
				
			cipher.init(Cipher.DECRYPT_MODE, privateKey);
			
			// Yields the plain content-key bytes; a wrong private key or altered ciphertext fails
			// here with a GeneralSecurityException.
			byte[] contentEncryptionKeyBytes = cipher.doFinal(encryptedKey);
			
			// The name "RAW" marks no real algorithm. EncryptedContentInfo.decrypt rebuilds the
			// key under the content cipher's own algorithm name before using it.
			secretKey = 
				new SecretKeySpec(
					contentEncryptionKeyBytes,
					"RAW");
		}
		else {
			throw new GeneralSecurityException(
				"Unsupported key encryption algorithm: " + keyEncryptionAlgorithm.getName());
		}
		
		return secretKey;
	}
	
	public void wrapKey(SecretKey secretKey) 
		throws GeneralSecurityException 
	{
		// Accepts only rsaEncryption, whereas unwrapKey also takes the plain rsa identifier.
		if(keyEncryptionAlgorithm.equals(AlgorithmIdentifier.rsaEncryption)) {
			Cipher cipher = Cipher.getInstance(keyEncryptionAlgorithm.getTransformation());
									
			cipher.init(Cipher.ENCRYPT_MODE, certificate.getPublicKey());
			// The encoded key bytes are encrypted with the certificate's public key and kept for
			// toASN1Object. The RSA output length equals the modulus size, for example 256 bytes
			// for a 2048-bit key.
			encryptedKey = cipher.doFinal(secretKey.getEncoded());
		}
		else { 
			throw new GeneralSecurityException(
				"Unsupported key encryption algorithm: " + keyEncryptionAlgorithm.getName());
		}
	}
	
	
	public int getVersion() {
		return version;
	}
	
	public IssuerAndSerialNumber getIssuerAndSerial() {
		return issuerAndSerial;
	}
	
	public AlgorithmIdentifier getKeyEncryptionAlgorithm() {
		return keyEncryptionAlgorithm;
	}
	
	public byte[] getEncryptedKey() {
		return encryptedKey;
	}

	public String toString() {
		StringBuffer str = new StringBuffer();
		
		str.append(version + "\n");
		// No newline is added here because the toString of IssuerAndSerialNumber already ends with
		// one.
		str.append(issuerAndSerial);
		str.append(keyEncryptionAlgorithm + "\n");
		// Shows only a hex slice from the start of the key, followed by an ellipsis.
		str.append(ByteUtil.bytesToHex(encryptedKey, 0, 15) + "...\n");
		
		return str.toString();
	}
}
