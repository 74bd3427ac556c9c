package com.elronor.idk.profile.cop;

import com.elronor.crossworks.x509.CrossworksCertificate;

import java.math.BigInteger;
import java.security.cert.CertificateEncodingException;

/**
 * This class represents an X.509 certificate for the COP Organization 
 * profile.
 *
 */
public class OrganizationCertificate {


	private String certId = null;
	private byte[] encodedX509Data = null;
	private String issuerName = null;
	private BigInteger serialNumber = null;

	/**
	 * Default constructor.
	 */
	public OrganizationCertificate() {
		super();
		// These nulls match the field defaults; every field stays null until a setter is called.
		this.certId = null;
		this.issuerName = null;
		this.serialNumber = null;
		this.encodedX509Data = null;
	}


	/**
	 * Constructor.
	 *
	 * @param certificate the X.509 certificate
	 * @exception CertificateEncodingException if there is a DER encoding problem
	 */
	public OrganizationCertificate(CrossworksCertificate certificate)
			throws CertificateEncodingException {
	    // certId stays null here; set it with setCertId when an id is needed.
	    this(null, certificate);
	}


	/**
	 * Constructor.
	 *
	 * @param certId the 'certId' value
	 * @param certificate the X.509 certificate
	 * @exception CertificateEncodingException if there is a DER encoding problem
	 */
	public OrganizationCertificate(String certId, CrossworksCertificate certificate)
			throws CertificateEncodingException {
		super();
		this.certId = certId;
		// The certificate must not be null; issuer, serial and DER bytes are copied out once here
		// and are not refreshed later.
		this.issuerName = certificate.getIssuer().getName();
		this.serialNumber = certificate.getSerialNumber();
		// An encoding failure here propagates out of the constructor as
		// CertificateEncodingException.
		this.encodedX509Data = certificate.getEncoded();
	}


	/**
	 * Sets the 'certId' attribute value.
	 *
	 * @param certId the 'certId' attribute value
	 */
	public void setCertId(String certId) {
		this.certId = certId;
	}


	/**
	 * Returns the 'certId' attribute value.
	 *
	 * @return the 'certId' attribute value
	 */
	public String getCertId() {
		return certId;
	}

	/**
	 * Returns the issuer name.
	 *
	 * @return the issuer name
	 */
	public String getIssuerName() {
		return issuerName;
	}


	/**
	 * Sets the issuer name.
	 *
	 * @param issuerName the issuer name
	 */
	public void setIssuerName(String issuerName) {
		this.issuerName = issuerName;
	}


	/**
	 * Returns the serial number.
	 *
	 * @return the serial number
	 */
	public BigInteger getSerialNumber() {
		return serialNumber;
	}


	/**
	 * Sets the serial number.
	 *
	 * @param serialNumber the serial number
	 */
	public void setSerialNumber(BigInteger serialNumber) {
		this.serialNumber = serialNumber;
	}



	/**
	 * Sets the DER representation of the X.509 certificate.
	 *
	 * @param encodedX509Data the DER representation of the X.509 certificate
	 */
	public void setX509Certificate(byte[] encodedX509Data) {
		// The array is stored as given, so later changes by the caller show through.
		this.encodedX509Data = encodedX509Data;
	}


	/**
	 * Returns the DER representation of the X.509 certificate.
	 *
	 * @return the DER representation of the X.509 certificate
	 */
	public byte[] getX509Certificate() {
		// Returns the stored array itself, so changes by the caller affect this object.
		return encodedX509Data;
	}



	/**
	 * Returns a string representation of this object.
	 *
	 * @return a string representation of this object
	 */
	public String toString() {

		StringBuffer buf = new StringBuffer(200);
		buf.append("Cert: id=");
		buf.append(this.certId);
		buf.append(", issuer=");
		buf.append(this.issuerName);
		buf.append(", serial=");
		// The serial prints in base 16, so 255 shows as "ff".
		buf.append(this.serialNumber == null ? "null" :
			this.serialNumber.toString(16));
		return buf.toString();
	}
}
