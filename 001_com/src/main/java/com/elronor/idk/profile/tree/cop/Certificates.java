package com.elronor.idk.profile.tree.cop;

import com.elronor.xml.XmlHelper;
import com.elronor.xml.tree.ElementException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.dom4j.Element;
import org.w3c.dom.Node;

/**
 * A Certificates element is a container element object for certificate
 * elements.  The <i>CoP XML</i> <i>Certificates</i> element tag consists of 
 * multiple <i>CoP Certificate</i> elements each with their own unique
 * id attribute.  In addition the Certificates element allows for storing
 * a preferred encryption certificate id attribute for use in S/MIME 
 * encryption where a specific certificate must be used.
 *
 * @see Certificate Certificate
 */
public class Certificates extends AbstractCopElement
{
	
	public Certificates() {
		super( CopConstant.CERTIFICATES );
	}
	
	public Certificates( Element element ) {
		super( element );
	}
	
	public Certificates( Node node ) throws ElementException {
		super( node );
	}
	
	public void setPreferredEncrytionCert( Certificate certificate ) {
		// Only the id is recorded. The certificate need not be in this container, in which case
		// getPreferredCertificate returns null. A null certificate throws NullPointerException.
		setPreferredEncryptionCertId( certificate.getCertificateId() );
	}
	
	/**
	 * Gets the Certificate element matching the preferred encryption
	 * certificate id, or null if no id is set or no element matches it.
	 */
	public Certificate getPreferredCertificate() {
		String certId = getPreferredEncryptionCertId();
		// An empty id counts as unset. If several children share the id, the first in document
		// order wins.
		if( certId != null && certId.length() > 0 ) {
			for( Iterator it = getChildren().iterator(); it.hasNext(); ) {
				Certificate cert = (Certificate)it.next();
				if( certId.equals( cert.getCertificateId() ) ) {
					return cert;
				}
			}
		}
		return null;
	}
	
	/**
	 * Gets the default preferred encryption certificate id.  This is an 
	 * attribute key containing the id of the preferred encryption certificate
	 * should one be required in this communities certificate list.
	 */
	public String getPreferredEncryptionCertId() {
		return XmlHelper.getAttributeValue( element, CopConstant.PREFERRED_ENCRYPTION_CERT_ID );
	}
	
	/**
	 * Sets the default preferred encryption certificate id attribute.
	 */
	public void setPreferredEncryptionCertId( String id ) {
		XmlHelper.setAttribute( element, CopConstant.PREFERRED_ENCRYPTION_CERT_ID, id );
	}
	
	/**
	 * Adds Certificate to this Certificates element.
	 * 
	 * @see #removeCertificate( Certificate )
	 */
	public boolean addCertificate( Certificate cert ) {
		return addChild( cert );
	}
	
	/**
	 * Removes a certificate element from the Certificates list.
	 *
	 * @return true if successfully removed, false otherwise.
	 * @see #addCertificate( Certificate )
	 */
	public boolean removeCertificate( Certificate cert ) {
		return removeChild( cert );
	}
	
	/**
	 * Gets a list of Certificate elements for this Certificates
	 * element container, or an empty list if no certificate child elements
	 * exist.
	 */
	public List getChildren() {
		return getCertificates();
	}
	
	/**
	 * Gest a list of Certificate element objects for this Certificates
	 * elements container, or an empty list if no certificate children
	 * exist.
	 */
	public List getCertificates() {
		List certList = new LinkedList();
		// Every child is wrapped as a Certificate whatever its name. New wrappers are made on each
		// call, so a factory or cached certificate set on an earlier wrapper is not carried over.
		for( Iterator i = element.elementIterator(); i.hasNext(); ) {
			Element e = (Element)i.next();
			Certificate cert = new Certificate( e );
			certList.add( cert );
		}
		return certList;
	}
	
}
