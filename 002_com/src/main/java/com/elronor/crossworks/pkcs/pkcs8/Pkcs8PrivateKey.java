package com.elronor.crossworks.pkcs.pkcs8;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.asn1.Asn1Dumper;

import java.security.PrivateKey;

/**
 * A private key whose encoding is a PKCS #8 PrivateKeyInfo:
 * <pre>
 * PrivateKeyInfo ::= SEQUENCE {
 *    version Version,
 *    privateKeyAlgorithm AlgorithmIdentifier,
 *    privateKey OCTET STRING,
 *    attributes [0] IMPLICIT Attributes OPTIONAL }
 * </pre>
 */
public abstract class Pkcs8PrivateKey implements PrivateKey
{
	/** The PrivateKeyInfo structure. */
	protected Asn1Dumper _privateKeyInfo;
	/** The algorithm of the key. */
	protected AlgorithmIdentifier _algorithmIdentifier;

	public String getFormat()
	{
		return "PKCS#8";
	}

	public byte[] getEncoded()
	{
		return _privateKeyInfo.getEncoded();
	}
}
