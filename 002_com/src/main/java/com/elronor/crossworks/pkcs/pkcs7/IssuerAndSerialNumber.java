package com.elronor.crossworks.pkcs.pkcs7;

import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.asn1.Asn1Coder;
import com.elronor.crossworks.asn1.Asn1Dumper;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.IntegerType;
import com.elronor.crossworks.x509.CrossworksCertificate;

import java.math.BigInteger;

/**
 * PKCS #7 IssuerAndSerialNumber type.  This is used to identify signer
 * and recipient certificates.
 *
 * <p>
 * For the following ASN.1 module, CrossWorks can create, read and write 
 * the associated data structure(s).
 *
 * <pre>
 *       IssuerAndSerialNumber ::= SEQUENCE {
 *           issuer Name,
 *           serialNumber SerialNumber
 *       }
 *
 *       Name ::= CHOICE { -- only one possibility for now --
 *           rdnSequence     RDNSequence 
 *       }
 *
 *       RDNSequence ::= SEQUENCE OF RelativeDistinguishedName
 *
 *       RelativeDistinguishedName ::= SET OF RDNSequence AttributeValueAssertion 
 *       AttributeValueAssertion ::= SEQUENCE {
 *           attributeType   AttributeType,
 *           attributeValue  AttributeValue }
 *
 *       -- Aribitrary Values abreviated for this Class.
 *       AttributeType ::= type-identifier
 *       AttributeValue ::= type-identifier  
 *
 *       CertificateSerialNumber ::= INTEGER
 * </pre>
 *
 *
 * @see         RecipientInfo
 */
public class IssuerAndSerialNumber {

	private DistinguishedName issuer;
	private BigInteger serialNumber;

	/**
	 * Construct an IssuerAndSerialNumber from the issuer's 
	 * DN and serialNumber.
	 * @param issuer The DN of the issuer.
	 * @param serialNumber The serial number of the certificate.
	 */
	public IssuerAndSerialNumber(
		DistinguishedName issuer,
		BigInteger serialNumber)
	{
		this.issuer = issuer;
		this.serialNumber = serialNumber;
	}	
	public IssuerAndSerialNumber(CrossworksCertificate certificate) 
	{
		issuer = certificate.getIssuer();
		serialNumber = certificate.getSerialNumber();
	}	

	
	/**
	 * Create an IssuerAndSerialNumber structure From an ASN.1 encoded source.
	 * @param source A byte array of DER encoded bytes.
	 * @throws Asn1Exception Thrown if the data cannot be converted to the IssuerAndSerialNumber properly.
	 */
	public IssuerAndSerialNumber(byte[] source) throws Asn1Exception {
		Asn1Dumper dump = new Asn1Dumper(source);

		if (dump != null) {
			decode(dump.getAsn1Object());
		}
	}

	public IssuerAndSerialNumber(Asn1Object asn1) throws Asn1Exception {
		decode(asn1);
	}

	/**
	 * Decode the IssuerAndSerialNumber ASN.1 data structure.
	 * @throws Asn1Exception Thrown if the data cannot be converted to the IssuerAndSerialNumber properly.
	 */
	public void decode(Asn1Object asn1) throws Asn1Exception {
		issuer = new DistinguishedName(asn1.getComponentAt(0));
		
		Asn1Object sequence = (Asn1Object)asn1.getComponentAt(1);
		serialNumber = (BigInteger)sequence.getValue();
	}

	/**
	 * Convert this object into its equivalent ASN.1 structure.
	 * @throws Asn1Exception Thrown if the data cannot be converted to the IssuerAndSerialNumber properly.
	 */
	public Asn1Object toASN1Object() throws Asn1Exception {
		Asn1Sequence output = new Asn1Sequence();

		output.addElement(issuer.toASN1Object());
		output.addElement(new IntegerType(serialNumber));

		return output;
	}

	public byte[] getEncoded() throws Asn1Exception {
		return Asn1Coder.encodeToBytes(this.toASN1Object());
	}

	/**
	 * Return a text representation of this object.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();

		buf.append("Serial Number: ");
		buf.append(serialNumber.toString(16) + "\n");

		buf.append("Issuer: ");
		buf.append(issuer + "\n");

		return buf.toString();
	}

	/**
	 * Return the DN of the certificate issuer.
	 */
	public DistinguishedName getIssuer() {
		return issuer;
	}

	/**
	 * Return the serial number of the certificate.
	 */
	public BigInteger getSerialNumber() {
		return serialNumber;
	}
	
	public boolean matches(CrossworksCertificate cert) {
		return issuer.equals(cert.getIssuer())
			&& serialNumber.compareTo(cert.getSerialNumber()) == 0;
	}

    public byte[] getEncodedValue() {
	byte[] bytes = null;
	
	try {
	    Asn1Dumper dump =  new Asn1Dumper(toASN1Object());
	    
	    bytes = dump.getEncoded();
	} 
	catch (Asn1Exception ignore) {
	}

	return bytes;
    }
}
