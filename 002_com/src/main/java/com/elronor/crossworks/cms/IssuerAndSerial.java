package com.elronor.crossworks.cms;

/**
 * IssuerAndSerial defined as follows:<br>
 * <pre>
 * IssuerAndSerial ::= SEQUENCE {
 *      Issuer, CertificateSerialNumber }
 * where Issuer ::= Name
 * and CertificateSerialNumber ::= INTEGER
 * </pre>
 */
public class IssuerAndSerial implements com.elronor.crossworks.asn1.Encodable
{
	/**
	 * Both fields stay null after the no-argument constructor until decode runs. Until then,
	 * matches, equals and toASN1Object fail.
	 */
	private com.elronor.crossworks.DistinguishedName issuer;
	private java.math.BigInteger serialNumber;

	/**
	 * Constructor that allows for more delayed decoding.
	 */
	public IssuerAndSerial()
	{
		// nothing to do.
	}

	/**
	 * IssuerAndSerial constructor than takes an issuer and a serialNumber.
	 *
	 * @param issuer
	 * @param serialNumber
	 */
	public IssuerAndSerial(com.elronor.crossworks.DistinguishedName issuer, java.math.BigInteger serialNumber)
	{
		this.issuer = issuer;
		this.serialNumber = serialNumber;
	}

	/**
	 * IssuerAndSerial constructor that takes the issuer and serial number from a certificate.
	 *
	 * @param cert
	 */
	public IssuerAndSerial(com.elronor.crossworks.x509.CrossworksCertificate cert)
	{
		this.issuer = cert.getIssuer();
		this.serialNumber = cert.getSerialNumber();
	}

	/**
	 * IssuerAndSerial constructor that decodes the given encoded bytes.
	 *
	 * @param eident byte[]
	 * @throws com.elronor.crossworks.asn1.Asn1Exception
	 */
	public IssuerAndSerial(byte [] eident) throws com.elronor.crossworks.asn1.Asn1Exception
	{
		com.elronor.crossworks.asn1.Asn1Dumper parser = new com.elronor.crossworks.asn1.Asn1Dumper(eident);

		if (parser != null)
		{
			decode(parser.readRoot());
		}
	}

	/**
	 * IssuerAndSerial constructor that takes a ASN.1 representation of itself and can initialize
	 * itself from that.
	 *
	 * @param obj com.elronor.crossworks.asn1.Asn1Object
	 * @throws com.elronor.crossworks.asn1.Asn1Exception
	 */
	public IssuerAndSerial(com.elronor.crossworks.asn1.Asn1Object obj) throws com.elronor.crossworks.asn1.Asn1Exception
	{
		decode(obj);
	}

	/**
	 * Initializes this object from its ASN.1 representation.
	 */
	public void decode(com.elronor.crossworks.asn1.Asn1Object obj) throws com.elronor.crossworks.asn1.Asn1Exception
	{
		this.issuer = new com.elronor.crossworks.DistinguishedName(obj.getComponentAt(0));
		// Component 1 must decode to a BigInteger. Any other value type fails with
		// ClassCastException.
		this.serialNumber = (java.math.BigInteger) obj.getComponentAt(1).getValue();
	}

	/**
	 * @see com.elronor.crossworks.asn1.Encodable#toASN1Object()
	 */
	public com.elronor.crossworks.asn1.Asn1Object toASN1Object() throws com.elronor.crossworks.asn1.Asn1Exception
	{
		com.elronor.crossworks.asn1.Asn1Sequence seq = new com.elronor.crossworks.asn1.Asn1Sequence();
		seq.addElement(issuer.toASN1Object());
		seq.addElement(new com.elronor.crossworks.asn1.IntegerType(serialNumber));
		return seq;
	}

	/**
	 * Gets the encoded IssuerAndSerial
	 * @exception com.elronor.crossworks.asn1.Asn1Exception Raised when ASN.1 encoding errors occur.
	 * @return byte[]
	 */
	public byte [] getEncoded() throws com.elronor.crossworks.asn1.Asn1Exception
	{
		return com.elronor.crossworks.asn1.Asn1Coder.encodeToBytes(toASN1Object());
	}

	/**
	 * Diagnostic method.
	 */
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append(serialNumber + "\n");
		buf.append(issuer + "\n");

		return buf.toString();
	}

	/**
	 * @return com.elronor.crossworks.DistinguishedName
	 */
	public com.elronor.crossworks.DistinguishedName getIssuer()
	{
		return issuer;
	}

	/**
	 * @return java.math.BigInteger
	 */
	public java.math.BigInteger getSerialNumber()
	{
		return serialNumber;
	}

	/**
	 * Returns true if this IssuerAndSerial matches the certificate; that is
	 * the certificate's issuer and serial number match this IssuerAndSerial.
	 */
	public boolean matches(com.elronor.crossworks.x509.CrossworksCertificate cert)
	{
		// Both the issuer name and the serial number must match. The serial numbers are compared
		// by value.
		return issuer.equals(cert.getIssuer()) && serialNumber.compareTo(cert.getSerialNumber()) == 0;
	}

	/**
	 * Return the encoded bytes of this issuerAndSerial, or null if encoding fails.
	 *
	 * @return encoding of our IssuerAndSerialNumber
	 */
	public byte [] getDerBytes()
	{
		byte [] derBytes = null;

		// An encoding failure is not reported. The caller receives null instead.
		try
		{
			derBytes = new com.elronor.crossworks.asn1.Asn1Dumper(toASN1Object()).encode();
		}
		catch (com.elronor.crossworks.asn1.Asn1Exception e)
		{
		}

		return derBytes;
	}

	/**
	 * Returns true if the specified object is an IssuerAndSerial and it
	 * matches this one.
	 */
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}

		// Comparing exact classes means a subclass instance is never equal to an IssuerAndSerial.
		if (obj == null || obj.getClass() != getClass())
		{
			return false;
		}

		IssuerAndSerial ias = (IssuerAndSerial) obj;
		return issuer.equals(ias.getIssuer()) && serialNumber.equals(ias.getSerialNumber());
	}
}
