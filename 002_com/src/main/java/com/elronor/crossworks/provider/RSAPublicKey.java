/*
 * Holds an RSA public key's modulus and exponent, decoded from either a SubjectPublicKeyInfo or a
 * bare RSAPublicKey SEQUENCE, and reports the modulus size in bits.
 */
package com.elronor.crossworks.provider;

import com.elronor.crossworks.asn1.Asn1Dumper;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Tag;
import com.elronor.crossworks.asn1.ObjectID;

import java.math.BigInteger;

public class RSAPublicKey 
{

	protected ObjectID _publicKeyAlgorithm;

	protected BigInteger _publicExponent;
	protected BigInteger _modulus;

	public RSAPublicKey() 
	{
	}

	/**
	 * Constructor for a public RSA key.  key will be decoded as either
	 * a subjectPublicKeyInfo key or a plain RSA key.
	 */

	public RSAPublicKey(byte[] key) throws Asn1Exception 
	{
		Asn1Dumper dumper = new Asn1Dumper(key);
		// A SubjectPublicKeyInfo starts with the AlgorithmIdentifier SEQUENCE, while a bare key
		// starts with the modulus INTEGER.
		if (dumper.getComponentAt(0).matchesType(Asn1Tag.SEQUENCE)) 
		{
			_publicKeyAlgorithm = (ObjectID) dumper.getComponentAt(0).getComponentAt(0);
			// The second element's value holds the key bits, which are themselves a bare
			// RSAPublicKey encoding.
			decode((byte[]) dumper.getComponentAt(1).getValue());
		} 
		else 
		{
			decode(key);
		}
	}

	private void decode(byte[] key) throws Asn1Exception 
	{
		Asn1Dumper dumper = new Asn1Dumper(key);
		_modulus = (BigInteger) dumper.getComponentAt(0).getValue();
		_publicExponent = (BigInteger) dumper.getComponentAt(1).getValue();
	}

	public int getBitLength() 
	{
		int bitlength = 0;
		if (_modulus == null) 
		{
			bitlength = 0;
		} 
		else if (_modulus.signum() == -1) 
		{
			// BigInteger.bitLength excludes the sign bit, so one is added for negative values: -1
			// gives 0 + 1 = 1, while a positive 2048-bit modulus gives 2048.
			bitlength = _modulus.bitLength() + 1;
		} 
		else 
		{
			bitlength = _modulus.bitLength();
		}

		return bitlength;
	}

	public BigInteger getPublicExponent() 
	{
		return _publicExponent;
	}

	public BigInteger getModulus() 
	{
		return _modulus;
	}

	public String toString() 
	{
		StringBuffer buf = new StringBuffer();
		buf.append(_publicExponent.toString(16) + "\n");
		buf.append(_modulus.toString(16) + "\n");
		return buf.toString();
	}
}
