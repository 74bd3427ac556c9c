package com.elronor.idk.profile.cop;

import com.elronor.util.codec.Base64;
import com.elronor.xml.jdomutils.ElementBuilder;

import java.math.BigInteger;
import java.util.List;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * This class provides functionality for building the XML representation
 * of a list of OrganizationCertificate objects.
 * 
 */
public class CertificateBuilder extends ElementBuilder {

	/**
	 * Converts a list of OrganizationCertificate objects to an 
	 * 'certificates' XML element.
	 * 
	 * @param preferredCertId the ID of the certificate which destination 
	 * 		 organizations should use to encrypt their messages to the source 
	 * 		organization for which this profile applies
	 * @param certificates list of OrganizationCertificate objects
	 * @param namespace the namespace to use for the constructed XML elements
	 * @return the XML element 'certificates', or null if the list is null or empty
	 * @exception Exception if there is an error
	 */
	public Element buildCertificates(String preferredCertId, List certificates, 
		Namespace namespace) throws Exception {
		
		// A null or empty list yields no element at all, so callers must handle a null return
		// rather than expect an empty 'certificates' element.
		if (certificates == null || certificates.isEmpty()) {
			return null;
		}
    	   
		// create 'certificates' element
		Element eCertificates = createElement(COPConstant.CERTIFICATES.getValue(), 
			namespace);
		// The preferred-certificate attribute is written only for a non-empty id; null and "" both
		// leave it off.
		if (preferredCertId != null && preferredCertId.length() > 0) { 
			eCertificates.setAttribute(
				COPConstant.PREFERRED_ENCRYPTION_CERT_ID.getValue(), 
				preferredCertId);
		}

		Element eCertificate = null;
		Element eKeyInfo = null; 			
		Element eX509Data = null;
		OrganizationCertificate cert = null;
		Element eX509IssuerSerial = null;
		String issuerName = null;
		BigInteger serialNum = null;
		byte[] x509Certificate = null;
		// The element variables are reused across passes, but each pass creates new elements, so
		// every certificate gets its own subtree, in list order.
		int len = certificates.size();
		for (int i = 0; i < len; i++) {
			cert = (OrganizationCertificate)certificates.get(i);
			eCertificate = createElement(
				COPConstant.CERTIFICATE.getValue(), namespace);
			eCertificate.setAttribute(COPConstant.CERT_ID.getValue(), 
				cert.getCertId());
			eKeyInfo = createElement(
				COPConstant.KEY_INFO.getValue(), COPConstant.NS_DS);
			eX509Data = createElement(
				COPConstant.X509_DATA.getValue(), COPConstant.NS_DS);
					
			// set issuer name and serial 
			issuerName = cert.getIssuerName();
			serialNum = cert.getSerialNumber();
			// Issuer and serial are written only as a pair; if either one is missing,
			// 'X509IssuerSerial' is left out entirely.
			if (issuerName != null && serialNum != null) {
				// 'X509IssuerSerial' element
				eX509IssuerSerial = createElement(
					COPConstant.X509_ISSUER_SERIAL.getValue(), 
						COPConstant.NS_DS);
				addChild(eX509Data, eX509IssuerSerial);
						
				// 'X509IssuerName' element
				addTextElement(eX509IssuerSerial, 
					COPConstant.X509_ISSUER_NAME, issuerName, 
						COPConstant.NS_DS);

				// 'X509SerialNumber' element
				addTextElement(eX509IssuerSerial, 
					COPConstant.X509_SERIAL_NUMBER, serialNum.toString(), 
						COPConstant.NS_DS);
			}

			// set x509 encoded			
			x509Certificate = cert.getX509Certificate();
			// Without DER bytes the 'X509Data' element may stay empty, but it is still added
			// below, so every certificate always carries keyInfo/X509Data.
			if (x509Certificate != null ) {
				addTextElement(eX509Data, COPConstant.X509_CERTIFICATE, 
					new String(Base64.encodeWithoutLineSuffix(x509Certificate)), 
					COPConstant.NS_DS);
			}
			// Children are attached bottom-up: X509Data into keyInfo, keyInfo into the
			// certificate, and the certificate into the root.
			addChild(eKeyInfo, eX509Data);
			addChild(eCertificate, eKeyInfo);
			addChild(eCertificates, eCertificate);
		}

		return eCertificates;
	}
}
