package com.elronor.idk.profile.cop;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.util.codec.Base64;
import com.elronor.xml.jdomutils.ElementParser;

import java.io.IOException;
import java.math.BigInteger;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.Namespace;

/**
 * This class provides functionality for parsing the 'certificates' element
 * of an COP Source Organization Profile, and creating a a list of 
 * OrganizationCertificate objects.
 * 
 */
public class CertificateParser extends ElementParser {

    /** the XML root document element */
	private Element xmlRoot = null;
	

	/**
	 * Constructs with a 'certificates' element.
	 * 
     * @param certificates the 'certificates' XML element
	 */
	public CertificateParser(Element certificates) {
		// The element is kept as given and every method reads from it, so it must not be null.
		xmlRoot = certificates;
	}
	
	
	/**
	 * Returns the value of the attribute 'preferredEncryptionCertId'.
	 * 
	 * @return the value of the attribute 'preferredEncryptionCertId'
	 */
	public String getPreferredEncryptionCertId() {
		
		// Returns null when the attribute is absent; an empty attribute value comes back as "".
		String ret = null;
		Attribute attr = xmlRoot.getAttribute(
			COPConstant.PREFERRED_ENCRYPTION_CERT_ID.getValue());
		if (attr != null) {
			ret = attr.getValue();
		}		
		return ret;
	}
	
	
	/**
	 * Parses the XML represetation of the 'certificates' element and 
	 * builds a list of OrganizationCertificate objects.
	 * 
	 * @return a list of OrganizationCertificate objects
	 * @exception IOException if there is an IO problem
	 * @exception Asn1Exception if there is an error parsing X.509 certificate
	 */
	public List parseCertificates() throws IOException, Asn1Exception {
		
		// get list of 'certificate' sub elements
		Namespace namespace = xmlRoot.getNamespace();
		// 'certificate' children are looked up in the root's own namespace, while their sub
		// elements are read in COPConstant.NS_DS.
		List eCertificates = getChildren(xmlRoot,
		    COPConstant.CERTIFICATE.getValue(), namespace);		
		LinkedList ret = new LinkedList();			
		int len = eCertificates.size();
		// Output follows document order, and one 'certificate' can contribute several entries, so
		// the result may be longer than the element count.
		for (int i = 0; i < len; i++) {	
			List parsed = parseCertificate(
				(Element)eCertificates.get(i), COPConstant.NS_DS);
			// certificates without a 'certId' or 'keyInfo' yield null
			if (parsed != null) {
				ret.addAll(parsed);
			}
		}
		return ret;
	}
	

	/**
	 * Parses the XML representation of a 'certificate' element and builds
	 * a list of OrganizationCertificate objects, one per 'x509Data' sub
	 * element.
	 * 
     * @param eCertificate the XML representation of the 'certificate' element
	 * @param namespace the XML namespace for the sub elements
	 * @return a list of OrganizationCertificate objects, or null if the
	 *  element has no 'certId' attribute or no 'keyInfo' sub element
	 * @exception IOException if there is an io problem
	 * @exception Asn1Exception if there is an error parsing X.509 certificate
	 */
	protected List parseCertificate(Element eCertificate, Namespace namespace)
		throws IOException, Asn1Exception {
		
		if (!COPConstant.CERTIFICATE.equals(eCertificate.getName())) {
			throw new IllegalArgumentException(
				"Invalid certificate element parameter.");
		}
		
		String certId = getCertId(eCertificate);
		// A missing 'certId' skips the whole element silently instead of failing.
		if (certId == null) {
			return null;
		}
		
		// get 'keyInfo' sub element (access to X.509 data sub elements)		
		Element eKeyInfo =  getChild(eCertificate,
		    COPConstant.KEY_INFO, namespace);
		if (eKeyInfo == null ) {
			return null;
		}

		// Each 'X509Data' becomes its own OrganizationCertificate with the same certId, so ids
		// need not be unique in the result.
		LinkedList ret = new LinkedList();

		// there may be more than one 'X509Data' sub element
		List eX509Datas = getChildren(eKeyInfo,
	    	COPConstant.X509_DATA, namespace);			
	
		int len = eX509Datas.size();
		for (int i = 0; i < len; i++) {	
			
			Element eX509Data = (Element)eX509Datas.get(i);	
		
			// get 'x509IssuerSerial' sub element
			Element eX509IssuerSerial = getChild(eX509Data, 
				COPConstant.X509_ISSUER_SERIAL, namespace);
				
			// get 'x509Certificate' sub element
			Element eX509Certificate = getChild(eX509Data, 
				COPConstant.X509_CERTIFICATE.getValue(), namespace);
			
			// build objects
			OrganizationCertificate cert = new OrganizationCertificate();
			cert.setCertId(certId);
			// The issuer name is set even when its text is missing, while the serial is set only
			// for non-empty text.
			if (eX509IssuerSerial != null) {
				String issuerName = getChildText(eX509IssuerSerial,
			    	COPConstant.X509_ISSUER_NAME, namespace);
				String serialNum = getChildText(eX509IssuerSerial,
			    	COPConstant.X509_SERIAL_NUMBER, namespace);				
				cert.setIssuerName(issuerName);
				if (serialNum != null && serialNum.length() > 0) {
					// Serial text is read as base 16, so "1F" gives 31; text that is not hex
					// throws NumberFormatException.
					cert.setSerialNumber(new BigInteger(serialNum,16));
				}
			}
			if (eX509Certificate != null) {
				String value = eX509Certificate.getText();
				// Empty element text leaves the DER bytes null rather than an empty array.
				if (value != null && value.length() > 0) {
					cert.setX509Certificate(
						Base64.decode(eX509Certificate.getText()));
				}
			}
			// An entry is added even with neither issuer/serial nor certificate data, leaving only
			// certId set.
			ret.add(cert);
			
		}	
		return ret;
	}
	
	
	/**
	 * Returns the value of 'certId' attribute of the XML element.
	 * 
	 * @return the value of the attribute 'certId'
	 */
	private String getCertId(Element eCertificate) {
		
		String ret = null;
		Attribute attr = eCertificate.getAttribute(
			COPConstant.CERT_ID.getValue());
		if (attr != null) {
			ret = attr.getValue();
		}		
		return ret;
	}
}
