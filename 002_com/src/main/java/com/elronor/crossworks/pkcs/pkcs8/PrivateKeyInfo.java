package com.elronor.crossworks.pkcs.pkcs8;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.asn1.Asn1Coder;
import com.elronor.crossworks.asn1.Asn1Exception;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * The PKCS #8 PrivateKeyInfo encoding of a private key; getPrivateKey() makes
 * the key of its algorithm from it.
 */
public class PrivateKeyInfo
{
	protected byte[] encoded;
	protected AlgorithmIdentifier algorithm;

	public PrivateKeyInfo(byte[] encoded) throws Asn1Exception
	{
		this.encoded = encoded;
		this.algorithm = new AlgorithmIdentifier(Asn1Coder.decodeFromBytes(encoded).getComponentAt(1));
	}

	public PrivateKey getPrivateKey() throws GeneralSecurityException
	{
		String name = algorithm.getAlgorithm().equals(AlgorithmIdentifier.dsa.getAlgorithm())
			|| algorithm.getAlgorithm().equals(AlgorithmIdentifier.oiwsec_dsa.getAlgorithm()) ? "DSA" : "RSA";
		return KeyFactory.getInstance(name).generatePrivate(new PKCS8EncodedKeySpec(encoded));
	}
}
