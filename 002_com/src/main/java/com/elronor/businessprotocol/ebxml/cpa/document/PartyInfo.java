package com.elronor.businessprotocol.ebxml.cpa.document;

import com.elronor.businessprotocol.ebxml.util.EbxmlUtils;
import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;
import com.elronor.crossworks.CrossworksSecurityException;
import com.ibm.xml.dsig.KeyInfo;
import com.ibm.xml.dsig.SignatureStructureException;
import com.ibm.xml.dsig.XSignatureException;

import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.dom4j.Attribute;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.DOMWriter;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.NodeIterator;

/**
 * Specialized <code>Element</code> for a CPA PartyInfo element
 */
public class PartyInfo extends AbstractXmlElement {

public PartyInfo( Element srcElem ) {
	super( srcElem );
}

/* **********************   Public Methods *********************** */
public String getPartyId() {
	// Only the first PartyId child is read, so a party with several PartyId elements reports the
	// first one's text.
	String retval = null;
	Element partyIdEl = element.element("PartyId");
	if (partyIdEl != null) retval = partyIdEl.getText();
	return retval;
}

/**
 * The type is taken from that same first PartyId.
 */
public String getPartyType() {
	String retval= null;
	// Party Type is an attribute on the PartyId element
	Element partyIdEl = element.element("PartyId");
	if (partyIdEl != null) {
		Attribute attr = partyIdEl.attribute("type");
		if (attr != null) retval = attr.getValue();
	}
	return retval;
}

/**
 * Get a <code>Map</code> containing a <code>KeyInfo</code> for all defined certificates,
 * keyed by the certificate reference identifier.
 *
 * @return Map containing all defined <code>Certificate</code> elements
 */
public Map getCertificates() throws
	InvalidKeySpecException,
	NoSuchAlgorithmException,
	SignatureStructureException,
	CertificateException,
	XSignatureException {

	// Null, not an empty map, when the party has no Certificate elements.
	Map retval = null;
	Object currentElem = null;

	// Get a list of all Certificate elements for this party
	List certs = element.elements("Certificate");
	if (certs != null && certs.size() > 0) {
		// Create the HashMap instance with a key of length equal to the number
		// of certificates we are recording
		int cnt = certs.size();
		retval = new HashMap(cnt);

		String certReferenceId = null;
		KeyInfo keyInfo = null;

		// Build a KeyInfo object from each certificate element.  Using the
		// certificate reference identifier as the key and the KeyInfo object as
		// the data value store the objects into the map.
		for (int i = 0; i < cnt; i++) {
			currentElem = certs.get(i);
			if (currentElem instanceof org.dom4j.Element) {
				// An exception from building any KeyInfo ends the call, and no partial map is
				// returned.
				keyInfo = new KeyInfo( toDomElement(((Element)currentElem).element("KeyInfo")) );
				certReferenceId = ((Element)currentElem).attribute("certId").getValue();
				// Keyed by certId. When two Certificates share a certId, HashMap.put keeps the
				// later one.
				retval.put(certReferenceId, keyInfo);
			}
		}
	}
	return retval;
}

/**
 * Copy a dom4j element into a new DOM document and return it as a DOM element.
 */
private static org.w3c.dom.Element toDomElement(Element el) throws CertificateException {
	try {
		return new DOMWriter().write(DocumentHelper.createDocument(el.createCopy())).getDocumentElement();
	} catch (DocumentException e) {
		throw new CertificateException("Cannot convert KeyInfo element", e);
	}
}

/**
 * Find the KeyInfo element from a Certificate element within this PartyInfo that matches
 * a CertificateRef <code>certId</code> attribute.
 *
 * @param certificateRefId The value of certId attribute to look for
 * @param document Containing document
 *
 * @return KeyInfo object, or null if no matching Certificate element with a
 * KeyInfo sub element was found.
 */
public KeyInfo findCertificateKeyInfo(String certificateRefId, Document document)
throws InvalidKeySpecException, NoSuchAlgorithmException, SignatureStructureException,
       CertificateException, CrossworksSecurityException, XSignatureException, TransformerException {

	KeyInfo keyInfo = null;

	// Finds the agreement root by namespace URI, so it is found whatever prefix the document uses.
	NodeList candidateElems = document.getElementsByTagNameNS(CpaDocument.TP_NAMESPACE.getURI(), "CollaborationProtocolAgreement");

	// A document with no CollaborationProtocolAgreement element in that namespace throws rather
	// than returning null.
	if (candidateElems == null || candidateElems.getLength() == 0) {
		throw new CrossworksSecurityException("No <PartyInfo> elements defined in signed document");
	}

	// Query with the namespace prefix used by the document itself
	NodeIterator nodeIter = XPathAPI.selectNodeIterator(document,
		buildCertificateXPath(candidateElems.item(0).getPrefix(), getPartyId(), certificateRefId));
	Node certFromDocBase = null;

	// The first matching Certificate that has a child element wins. A match without one is skipped
	// and the search goes on, and null is returned when none qualifies.
	while ((certFromDocBase = nodeIter.nextNode()) != null) {
		// The KeyInfo is the last child element of the Certificate element
		org.w3c.dom.Element keyInfoFromDocBase = EbxmlUtils.getLastChildElement((org.w3c.dom.Element)certFromDocBase);
		if (keyInfoFromDocBase != null) {
			keyInfo = new KeyInfo(keyInfoFromDocBase);
			break;
		}
	}

	return keyInfo;
}

/**
 * Build the XPath expression selecting the <code>Certificate</code> element of this
 * party with the given certId.
 */
protected String buildCertificateXPath(String prefix, String partyId, String certificateRefId) {

	StringBuffer sb = new StringBuffer();

	// With prefix "tp", party "123" and certId "c1", this builds
	// /tp:CollaborationProtocolAgreement/tp:PartyInfo[child::node()[text()='123']]/tp:Certificate[@tp:certId='c1'].
	// A PartyInfo qualifies if any child has a text node equal to the party id. The certId
	// attribute uses the same prefix as the elements.
	if (prefix != null) {
		sb.append("/");
		sb.append(prefix);
		sb.append(":CollaborationProtocolAgreement/");
		sb.append(prefix);
		sb.append(":PartyInfo[child::node()[text()=");
		sb.append(toXPathLiteral(getPartyId()));
		sb.append("]]/");
		sb.append(prefix);
		sb.append(":Certificate[@");
		sb.append(prefix);
		sb.append(":certId=");
		sb.append(toXPathLiteral(certificateRefId));
		sb.append("]");
	}
	else {
		// A null prefix means the agreement element carried no prefix. The expression then matches
		// each step by local name and namespace URI.
		String uri = toXPathLiteral(CpaDocument.TP_NAMESPACE.getURI());
		sb.append("/*[local-name()='CollaborationProtocolAgreement'][namespace-uri()=");
		sb.append(uri);
		sb.append("]/*[local-name()='PartyInfo'][namespace-uri()=");
		sb.append(uri);
		sb.append("][child::node()[text()=");
		sb.append(toXPathLiteral(getPartyId()));
		sb.append("]]/*[local-name()='Certificate'][namespace-uri()=");
		sb.append(uri);
		sb.append("][@*[local-name()='certId']=");
		sb.append(toXPathLiteral(certificateRefId));
		sb.append("]");
	}

	return sb.toString();

}

/**
 * Quote a value as an XPath string literal, using concat() when it holds both kinds of quote.
 */
private static String toXPathLiteral(String value) {
	// String.valueOf turns null into "null", so a missing value is matched as that literal text.
	// XPath 1.0 has no escape inside a literal, so the quote kind is chosen by content: a'b"c
	// becomes concat('a', "'", 'b"c').
	String str = String.valueOf(value);
	if (str.indexOf('\'') < 0) return "'" + str + "'";
	if (str.indexOf('"') < 0) return "\"" + str + "\"";
	return "concat('" + str.replace("'", "', \"'\", '") + "')";
}

/**
 * Get any delivery channels defined in this CPA document
 *
 * @return <code>List</code> of <code>DeliveryChannel</code> objects.
 *
 * @see com.elronor.businessprotocol.ebxml.cpa.document.DeliveryChannel
 */
public java.util.List getDeliveryChannels() {
	// Null rather than an empty list when the party has no DeliveryChannel. Each call builds new
	// wrappers.
	List retval = null;
	Object currentElem = null;

	// Get all DeliveryChannel elements
	List chans = element.elements("DeliveryChannel");
	if (chans != null && chans.size() > 0) {
		// Create the List instance
		int cnt = chans.size();
		retval = new ArrayList(cnt);

		// Create a DeliveryChannel object for each delivery channel element
		// contained within this PartyInfo
		for (int i = 0; i < cnt; i++) {
			currentElem = chans.get(i);
			if (currentElem instanceof org.dom4j.Element)
				retval.add(new DeliveryChannel( (org.dom4j.Element)currentElem));
		}
	}
	return retval;
}

/**
 * Get all collaboration roles defined for this party in the CPA document
 *
 * @return List of CollaborationRole objects
 */
public java.util.List getCollaborationRoles() {
	// Null rather than an empty list when the party has no CollaborationRole.
	List retval = null;
	Object currentElem = null;

	// Get all CollaborationRole elements for this party
	List roles = element.elements("CollaborationRole");
	if (roles != null && roles.size() > 0) {
		// Create the List instance
		int cnt = roles.size();
		retval = new ArrayList(cnt);

		// Create a CollaborationRole object for each role element
		// contained within this PartyInfo
		for (int i = 0; i < cnt; i++) {
			currentElem = roles.get(i);
			if (currentElem instanceof org.dom4j.Element) {
				retval.add(new CollaborationRole( (org.dom4j.Element)currentElem));
			}
		}
	}
	return retval;
}

/**
 * Find the <b>DeliveryChannel</b> element referenced by the current
 * <b>ServiceBinding</b>
 *
 * @param deliveryChannelId String containing the value of the undelying delivery channel id
 * for which to search.
 *
 * @return <code>DeliveryChannel</code> containing the selected <b>DeliveryChannel</b>.
 * return null if no <b>DeliveryChannel</b> could be located matching the search id.
 */
public DeliveryChannel findDeliveryChannel(String deliveryChannelId) {
	// Returns the first DeliveryChannel whose channelId equals the argument exactly,
	// case-sensitive. A null id never matches, and a new wrapper is built on each call.
	DeliveryChannel retval = null;
	Object currentElem = null;

	// Get a list of all DeliveryChannel elements for this document
	List chans = element.elements("DeliveryChannel");
	if (chans != null && chans.size() > 0) {
		// Loop through each delivery channel element trying to find a match
		int cnt = chans.size();
		for (int i = 0; i < cnt; i++) {
			currentElem = chans.get(i);
			if (currentElem instanceof org.dom4j.Element) {
				// We found a delivery channel element.  See if its id matches
				Attribute attr = ((org.dom4j.Element)currentElem).attribute("channelId");
				if (attr != null && attr.getValue().equals(deliveryChannelId)) {
					// We found it.  Construct a new DeliveryChannel to return
					// to the caller
					retval = new DeliveryChannel( (org.dom4j.Element)currentElem);
					break;
				}
			}
		}
	}
	return retval;
}

/**
 * Get any transport channels defined in this CPA document
 *
 * @return <code>List</code> of <code>Transport2</code> objects.
 *
 * @see com.elronor.businessprotocol.ebxml.cpa.document.Transport2
 */
public java.util.List getTransports() {
	// Null rather than an empty list when the party has no Transport.
	List retval = null;
	Object currentElem = null;

	// Get all Transport elements
	List chans = element.elements("Transport");
	if (chans != null && chans.size() > 0) {
		// Create the List instance
		int cnt = chans.size();
		retval = new ArrayList(cnt);

		// Create a Transport object for each transport element
		// contained within this PartyInfo
		for (int i = 0; i < cnt; i++) {
			currentElem = chans.get(i);
			if (currentElem instanceof org.dom4j.Element)
				retval.add(new Transport2( (org.dom4j.Element)currentElem));
		}
	}
	return retval;
}

/**
 * Find the <b>Transport</b> element referenced by the  current
 * <b>DeliveryChannel</b>
 *
 * @param transportId String containing the value of the undelying transport id
 * for which to search.
 *
 * @return <code>Transport2</code> element with an identifier matching
 * the <code>transportId</code> supplied by the caller. return null if no
 * <b>Transport</b> the be located.
 */
public Transport2 findTransport(String transportId) {
	// Same search as findDeliveryChannel, matched on the transportId attribute: first exact match,
	// and null for no match or a null id.
	Transport2 retval = null;
	Object currentElem = null;

	// Get all Transport elements for this document
	List chans = element.elements("Transport");
	if (chans != null && chans.size() > 0) {
		// Loop through each transport element trying to find a match
		int cnt = chans.size();
		for (int i = 0; i < cnt; i++) {
			currentElem = chans.get(i);
			if (currentElem instanceof org.dom4j.Element) {
				// We found a transport element.  See if its id matched
				Attribute attr = ((org.dom4j.Element)currentElem).attribute("transportId");
				if (attr != null && attr.getValue().equals(transportId)) {
					// We found it.  Construct a new Transport2 to return
					// to the caller
					retval = new Transport2( (org.dom4j.Element)currentElem);
					break;
				}
			}
		}
	}
	return retval;
}

/**
 * The <b>Transport</b> that findTransport selects, as a <code>Transport</code>.
 */
public Transport getTransport(String transportId) {
	Transport2 found = findTransport(transportId);
	return (found == null) ? null : new Transport(found.getElement());
}

/**
 * Get any document exchanges defined in this CPA document
 *
 * @return <code>List</code> of <code>EbxmlBinding</code> objects.
 *
 * @see com.elronor.businessprotocol.ebxml.cpa.document.EbxmlBinding
 */
public java.util.List getDocExchanges() throws CpaDocumentException {
	// The EbxmlBinding constructor throws when a DocExchange has no ebXMLBinding, so one such
	// entry fails the whole list.
	List retval = null;
	Object currentElem = null;

	// Get all DocExchange elements
	List docEx = element.elements("DocExchange");
	if (docEx != null && docEx.size() > 0) {
		// Create the List instance
		int cnt = docEx.size();
		retval = new ArrayList(cnt);

		// Create a DocExchange object for each document exchange element
		// contained within this PartyInfo
		for (int i = 0; i < cnt; i++) {
			currentElem = docEx.get(i);
			if (currentElem instanceof org.dom4j.Element)
				retval.add(new EbxmlBinding( (org.dom4j.Element)currentElem));
		}
	}
	return retval;
}

/**
 * Find the <b>ebXMLBinding</b> element referenced by the current
 * <b>CollaborationRole</b>
 *
 * @param docExchangeId String containing the value of the undelying document exchange id
 * for which to search.
 *
 * @return <code>EbxmlBinding</code> containing the selected <b>ebXMLBinding</b> element.
 * return null if no binding could be located matching the search id.
 */
public EbxmlBinding findDocExchange(String docExchangeId) throws CpaDocumentException {
	// Matches the docExchangeId attribute of DocExchange, first exact match only. The EbxmlBinding
	// constructor can still throw CpaDocumentException for the matching element.
	EbxmlBinding retval = null;
	Object currentElem = null;

	// Get all DocExchange elements
	List docEx = element.elements("DocExchange");
	if (docEx != null && docEx.size() > 0) {
		// Loop through all DocExchage elements trying to find the desired one
		int cnt = docEx.size();
		for (int i = 0; i < cnt; i++) {
			currentElem = docEx.get(i);
			if (currentElem instanceof org.dom4j.Element) {
				// We found a DocExchange element.  See if its id matches
				Attribute attr = ((org.dom4j.Element)currentElem).attribute("docExchangeId");
				if (attr != null && attr.getValue().equals(docExchangeId)) {
					// We found it.  Construct a new DocExchange to return
					// to the caller
					retval = new EbxmlBinding( (org.dom4j.Element)currentElem);
					break;
				}
			}
		}
	}
	return retval;
}

/**
 * First exact, case-sensitive docExchangeId match wins. A null argument never matches.
 */
public DocExchange getDocExchange(String docExchangeId) throws CpaDocumentException {
	DocExchange found = null;

	List l = element.elements("DocExchange");
	if (l != null && l.size() > 0) {
		int size = l.size();
		for (int i = 0; i < size; i++) {
			Element de = (Element)l.get(i);
			Attribute attr = (de == null) ? null : de.attribute("docExchangeId");
			if (attr != null && attr.getValue().equals(docExchangeId)) {
				found = new DocExchange(de);
				break;
			}
		}
	}
	return found;
}

//******************************************************************************
//* These methods refer specifically to the first collaboration role within
//* this party.
//******************************************************************************
/**
 * Get the first <b>CertificateRef certId</b> value as a <code>String</code>.
 *
 * @return String containing the first CertificateRef value found.  Null
 * return indicates not found.
 */
public String getCertificateRefId() {
	// Only the first CollaborationRole and its first CertificateRef are consulted.
	String retval = null;
	org.dom4j.Element cRefEl = element.element("CollaborationRole");
	if (cRefEl != null) {
		cRefEl = cRefEl.element("CertificateRef");
		if (cRefEl != null) {
			Attribute attr = cRefEl.attribute("certId");
			if (attr != null) retval = attr.getValue();
		}
	}
	return retval;
}

/**
 * Get the first <b>ServiceBinding channelId</b> value as a <code>String</code>.
 *
 * @return String containing the first ServiceBinding/channelId value found.
 * Null indicates not found.
 */
public String getServiceBindingChannelId() {
	// Only the first ServiceBinding of the first CollaborationRole is read. Other roles and
	// bindings are ignored, here and in the getters below.
	String retval = null;
	org.dom4j.Element svcBnd = element.element("CollaborationRole");
	if (svcBnd != null) {
		svcBnd = svcBnd.element("ServiceBinding");
		if (svcBnd != null) {
			Attribute attr = svcBnd.attribute("channelId");
			if (attr != null) retval = attr.getValue();
		}
	}
	return retval;
}

/**
 * Get the first <b>ServiceBinding</b> <b>Service</b> value as a <code>String</code>.
 *
 * @return String containing the first ServiceBinding/Service value found.
 * Null indicates not found.
 */
public String getServiceName() {
	String retval = null;
	org.dom4j.Element svcBnd = element.element("CollaborationRole");
	if (svcBnd != null) {
		svcBnd = svcBnd.element("ServiceBinding");
		if (svcBnd != null) {
			DeliveryChannel2 dChan = new DeliveryChannel2(svcBnd);
			retval = dChan.getServiceName();
		}
	}
	return retval;
}

/**
 * Get the first <b>ServiceBinding</b> <b>Service type</b> attribute
 * as a <code>String</code>.
 *
 * @return String containing the first ServiceBinding/Service@type value found
 */
public String getServiceType() {
	String retval = null;
	org.dom4j.Element svcBnd = element.element("CollaborationRole");
	if (svcBnd != null) {
		svcBnd = svcBnd.element("ServiceBinding");
		if (svcBnd != null) {
			DeliveryChannel2 dChan = new DeliveryChannel2(svcBnd);
			retval = dChan.getServiceType();
		}
	}
	return retval;
}

/**
 * Get the first <b>ServiceBinding packageId</b> attribute
 * as a <code>String</code>.
 *
 * @return String containing the first ServiceBinding/packageId value found
 */
public String getServiceBindingPackageId() {
	String retval = null;
	org.dom4j.Element svcBnd = element.element("CollaborationRole");
	if (svcBnd != null) {
		svcBnd = svcBnd.element("ServiceBinding");
		if (svcBnd != null) {
			Attribute attr = svcBnd.attribute("packageId");
			if (attr != null) retval = attr.getValue();
		}
	}
	return retval;
}

/**
 * Get the overridden <b>ServiceBinding channelId</b> value for the specified
 * action and return it as a <b>String</b>.
 *
 * @param action Name of the action attribute of interest
 *
 * @return The channelId associated with the matching action attribute.  If no matching
 * action could be located, a null value is returned to the caller
 */
public String getOverrideChannelId(String action) {
	// Searches only the Override children of that first ServiceBinding. The first Override whose
	// action equals the argument and that has a channelId wins; a matching Override without
	// channelId is passed over. A null action or no match gives null, and the base channelId is
	// not substituted.
	String retval = null;
	org.dom4j.Element svcBnd = element.element("CollaborationRole");
	if (svcBnd != null) {
		svcBnd = svcBnd.element("ServiceBinding");
		if (svcBnd != null) {
			List overs = svcBnd.elements("Override");
			if (overs != null) {
				int len = overs.size();
				Object val = null;
				boolean found = false;
				// found stops the loop at the first usable match, so later Overrides for the same
				// action are ignored.
				for (int i = 0; !found && i < len; i++) {
					val = overs.get(i);
					if (val instanceof org.dom4j.Element) {
						// Get the action aattribute from this override element
						Attribute attr = ((org.dom4j.Element)val).attribute("action");
						if (attr != null && attr.getValue().equals(action)) {
							// We found a matching action.  Now get the channelId
							// attribute from this same element
							Attribute attr2 = ((org.dom4j.Element)val).attribute("channelId");
							if (attr2 != null) {
								retval = attr2.getValue();
								found = true;
							}
						}
					}
				}
			}
		}
	}
	return retval;
}

}
