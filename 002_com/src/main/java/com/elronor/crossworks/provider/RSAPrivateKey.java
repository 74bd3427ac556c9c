/*
 * Holds an RSA private key with its CRT values, parsed from either a PKCS#8 PrivateKeyInfo or a
 * bare PKCS#1 RSAPrivateKey encoding. The byte-array constructor picks the form, and decode reads
 * the nine integers into fields. For bare input, createPrivateKeyInfo then wraps the decoded
 * bytes, so the inherited _privateKeyInfo is set in both cases. If p is below q the primes are
 * swapped and the CRT values recomputed, so after that constructor getPrimeP is never less than
 * getPrimeQ.
 */
package com.elronor.crossworks.provider;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Dumper;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1OctetString;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.Asn1Tag;
import com.elronor.crossworks.asn1.IntegerType;
import com.elronor.crossworks.pkcs.pkcs8.Pkcs8PrivateKey;

import java.io.Serializable;
import java.math.BigInteger;
import java.security.interfaces.RSAPrivateCrtKey;

/**
 * 
 * Contains the private key bytes and associated values for RSA.
 */

public class RSAPrivateKey extends Pkcs8PrivateKey implements RSAPrivateCrtKey, Serializable 
{

	/**
	 * The parsed RSAPrivateKey structure. encode returns its bytes, so the result is the input as
	 * decoded, not rebuilt from the fields below.
	 */
	private Asn1Dumper _rsaPrivateKey;

	// Asn1 RSAPrivateKey fields
	private int _version;
	private BigInteger _modulus;
	private BigInteger _publicExponent;
	private BigInteger _privateExponent;
	private BigInteger _primeP;
	private BigInteger _primeQ;
	private BigInteger _primeExponentP;
	private BigInteger _primeExponentQ;
	private BigInteger _crtCoefficient;

	protected RSAPrivateKey() 
	{
	}

	/**
	 * Constructor for a private RSA key.  key will be decoded as either
	 * a pkcs8 key or a plain RSA key.
	 */

	public RSAPrivateKey(byte[] key) throws Asn1Exception 
	{
		Asn1Dumper dumper = new Asn1Dumper(key);
		// In a PrivateKeyInfo the second element is the AlgorithmIdentifier SEQUENCE, while in a
		// bare RSAPrivateKey it is the modulus INTEGER; that difference tells the two forms apart.
		if (dumper.getComponentAt(1).matchesType(Asn1Tag.SEQUENCE)) 
		{
			_privateKeyInfo = dumper;
			_version = ((BigInteger) dumper.getComponentAt(0).getValue()).intValue();
			_algorithmIdentifier = new AlgorithmIdentifier(dumper.getComponentAt(1));
			// The third element is the OCTET STRING holding the bare RSAPrivateKey, which decode
			// parses.
			decode((byte[]) (dumper.getComponentAt(2).getValue()));
		} 
		else 
		{
			decode(key);
			_version = 0;
			// Bare keys carry no algorithm identifier, so the shared rsa identifier is cloned
			// rather than stored directly.
			_algorithmIdentifier = (AlgorithmIdentifier) AlgorithmIdentifier.rsa.clone();
			// Must follow decode, because createPrivateKeyInfo calls encode, which reads
			// _rsaPrivateKey.
			createPrivateKeyInfo();
		}
	}

	protected void createPrivateKeyInfo() throws Asn1Exception 
	{
		Asn1Collection privateKeyInfo = new Asn1Sequence();
		privateKeyInfo.addElement(new IntegerType(_version));
		privateKeyInfo.addElement(_algorithmIdentifier.toASN1Object());
		privateKeyInfo.addElement(new Asn1OctetString(encode()));
		_privateKeyInfo = new Asn1Dumper(privateKeyInfo);
	}

	protected void decode(byte[] keyMaterial) throws Asn1Exception 
	{
		_rsaPrivateKey = new Asn1Dumper(keyMaterial);
		// Elements are read by position in PKCS#1 order: version, n, e, d, p, q, d mod (p-1), d
		// mod (q-1), then q^-1 mod p. An element that is not an integer makes its cast throw
		// ClassCastException.
		_version = ((BigInteger) _rsaPrivateKey.getComponentAt(0).getValue()).intValue();
		_modulus = (BigInteger) _rsaPrivateKey.getComponentAt(1).getValue();
		_publicExponent = (BigInteger) _rsaPrivateKey.getComponentAt(2).getValue();
		_privateExponent = (BigInteger) _rsaPrivateKey.getComponentAt(3).getValue();
		_primeP = (BigInteger) _rsaPrivateKey.getComponentAt(4).getValue();
		_primeQ = (BigInteger) _rsaPrivateKey.getComponentAt(5).getValue();
		_primeExponentP = (BigInteger) _rsaPrivateKey.getComponentAt(6).getValue();
		_primeExponentQ = (BigInteger) _rsaPrivateKey.getComponentAt(7).getValue();
		_crtCoefficient = (BigInteger) _rsaPrivateKey.getComponentAt(8).getValue();

		// Only p < q triggers the swap. The decoded exponents and coefficient belong to the old
		// order, so they are recomputed.
		if (_primeP.compareTo(_primeQ) < 0) 
		{
			BigInteger z = _primeP;
			_primeP = _primeQ;
			_primeQ = z;
			computeCrtValues();
		}

	}

	private void computeCrtValues() 
	{
		// For example, p=11, q=7 and d=43 give exponentP 43 mod 10 = 3, exponentQ 43 mod 6 = 1 and
		// coefficient 7^-1 mod 11 = 8. modInverse throws ArithmeticException when q has no inverse
		// mod p.
		_primeExponentP = _privateExponent.mod(_primeP.subtract(ONE));
		_primeExponentQ = _privateExponent.mod(_primeQ.subtract(ONE));
		_crtCoefficient = _primeQ.modInverse(_primeP);
	}

	public byte[] encode() 
	{
		return _rsaPrivateKey.getEncodedBytes();
	}

	public BigInteger getPrivateExponent() 
	{
		return _privateExponent;
	}

	public BigInteger getPublicExponent() 
	{
		return _publicExponent;
	}

	public BigInteger getModulus() 
	{
		return _modulus;
	}

	public BigInteger getPrimeP() 
	{
		return _primeP;
	}

	public BigInteger getPrimeQ() 
	{
		return _primeQ;
	}

	public BigInteger getPrimeExponentP() 
	{
		return _primeExponentP;
	}

	public BigInteger getPrimeExponentQ() 
	{
		return _primeExponentQ;
	}

	public BigInteger getCrtCoefficient() 
	{
		return _crtCoefficient;
	}

	public String getAlgorithm() 
	{
		return "RSA";
	}

	final static BigInteger ZERO = BigInteger.valueOf(0l);
	final static BigInteger ONE = BigInteger.valueOf(1l);

	public int hashCode() 
	{
		// XOR of all eight values. It throws NullPointerException on a key from the no-arg
		// constructor, whose fields are null.
		return _modulus.hashCode() ^ _publicExponent.hashCode() ^ _privateExponent.hashCode() ^ _primeP.hashCode() ^ _primeQ.hashCode() ^ _primeExponentP.hashCode() ^ _primeExponentQ.hashCode() ^ _crtCoefficient.hashCode();
	}

	public String toString() 
	{
		StringBuffer buf = new StringBuffer();
		// Prints every private value, including d and both primes, in hexadecimal.
		buf.append("modulus: " + _modulus.toString(16) + "\n");
		buf.append("public exponent: " + _publicExponent.toString(16) + "\n");
		buf.append("private exponent: " + _privateExponent.toString(16) + "\n");
		buf.append("primeP: " + _primeP.toString(16) + "\n");
		buf.append("primeQ: " + _primeQ.toString(16) + "\n");
		buf.append("primeExponentP: " + _primeExponentP.toString(16) + "\n");
		buf.append("primeExponentQ: " + _primeExponentQ.toString(16) + "\n");
		buf.append("crt_coefficient: " + _crtCoefficient.toString(16) + "\n");
		return buf.toString();
	}
}
