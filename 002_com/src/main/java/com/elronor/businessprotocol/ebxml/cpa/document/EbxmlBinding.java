package com.elronor.businessprotocol.ebxml.cpa.document;

import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * A representation of a <code>DocExchange</code> element in an ebXML Collaboration
 * Protocol Profile document.  The <code>DocExchange</code> element is defined in the
 * CPA schema.  However, it maps directly to an ebXMLBinding element defined in the 
 * CPP document.
 *
 * @see com.elronor.businessprotocol.ebxml.cpa.document.PartyInfo
 */
public class EbxmlBinding extends AbstractXmlElement {

/* ********************* Protected Variables ********************* */
protected Element binding = null;
/**
 * Null when the ebXMLBinding has no ReliableMessaging child. Every reliable messaging getter
 * checks for this and returns its default.
 */
protected Element reliableMessaging = null;

/**
 * The element passed in is a <code>DocExchange</code> element from
 * a CPA document
 */
public EbxmlBinding(Element srcElem) throws CpaDocumentException {
	super( srcElem );

	// Get the ebXMLBinding element
	binding = element.element("ebXMLBinding");
	// Checked here so that binding is never null in the getters below, which use it without a
	// check.
	if (binding == null) {
		throw new CpaDocumentException("ebXMLBinding element is missing from CPA document");
	}

	// Get the ReliableMessagind element if there is one
	reliableMessaging = binding.element("ReliableMessaging");

}

/* **********************   Public Methods *********************** */
/**
 * Get the document exchange identifier
 *
 * @return Document exchange identifier string
 */
public String getDocExchangeId() {
	String retval = null;

	// The identifier is the docExchangeId attribute, or else the text of a docExchangeId child
	// element.
	Attribute attr = element.attribute("docExchangeId");
	if (attr != null)
		return attr.getValue();
	Element docExId = element.element("docExchangeId");
	if (docExId != null) {
		retval = docExId.getText();
	}
	return retval;
}

/**
 * Get the version of the ebXMLBinding element used to construct this <b>DocExchange</b>
 *
 * @return String containing the version.
 */
public String getVersion() {
	String retval = null;

	// Get the document exchange version attribute
	Attribute attr = binding.attribute("version");
	if (attr != null) retval = attr.getValue();

	return retval;
}

/**
 * Get the <code>DeliverySemantics</code> to use for this document exchange.
 *
 * @return String containing the delivery semantics.
 */
public String getDeliverySemantics() {
	String retval = null;

	if (reliableMessaging != null) {
		// Get the messaging semantics arrtibutes
		Attribute attr = reliableMessaging.attribute("deliverySemantics");
		if (attr != null) retval = attr.getValue();
	}

	return retval;
}

/**
 * Is this exchange idempotent.
 *
 * @return true of false
 */
public boolean isIdempotent() {
	// False when ReliableMessaging, the attribute or its value is missing. Only "true", ignoring
	// case, gives true.
	boolean status = false;
	Object val = null;

	if (reliableMessaging != null) {
		// Get the idempotency attribute
		Attribute attr = reliableMessaging.attribute("idempotency");
		if (attr != null) {
			String valStr = attr.getValue();
			if (valStr != null && valStr.length() > 0)
				val = new Boolean(valStr);
		}
	}
	if (val instanceof java.lang.Boolean) status = ((Boolean)val).booleanValue();
	return status;
}

/**
 * Get the MessageOrder semantics for this exchange.
 *
 * @return The message order semantics.
 */
public String getMessageOrderSemantics() {
	String retval = null;

	if (reliableMessaging != null) {
		// Get the messaging order semantics attribute
		Attribute attr = reliableMessaging.attribute("messageOrderSemantics");
		if (attr != null) retval = attr.getValue();
	}

	return retval;
}

/**
 * For document exchanges that have reliable messaging enabled, get the
 * number of times to attempt a retry of the send
 *
 * @return The number of retries.
 */
public int getRetries() {
	// 0 when ReliableMessaging or Retries is missing. Integer.parseInt takes the text as is, so a
	// non-numeric or space-padded value such as " 3" throws NumberFormatException.
	int retval = 0;
	Object val = null;

	if (reliableMessaging != null) {
		Element retriesEl = reliableMessaging.element("Retries");
		if (retriesEl != null) retval = Integer.parseInt(retriesEl.getText());
	}
	return retval;
}

/**
 * For document exchanges that have reliable messaging enabled, get the
 * interval between retries.
 *
 * @return The interval between retries.
 */
public int getRetryInterval() {
	// Same rules as getRetries: 0 when absent, and NumberFormatException for text that is not a
	// plain integer. The raw number is returned with no unit applied.
	int retval = 0;
	Object val = null;

	if (reliableMessaging != null) {
		Element retriesEl = reliableMessaging.element("RetryInterval");
		if (retriesEl != null) retval = Integer.parseInt(retriesEl.getText());
	}
	return retval;
}

/**
 * Get the amount of time the ebXML message is persisted.
 *
 * @return The persistence duration.
 */
public String getPersistDuration() {
	// Returned unparsed, exactly as written in PersistDuration.
	String retval = null;

	if (reliableMessaging != null) {
		Element elem = reliableMessaging.element("PersistDuration");
		if (elem != null) retval = elem.getText();
	}
	return retval;
}

/**
 * Get a list of all Namespace elements supported by this document exchange
 *
 * @return List of <code>NamespaceSupport</code> objects, or null if none are defined.
 */
public List getNamespacesSupported() {
	// Null rather than an empty list when nothing is defined. dom4j elements(String) returns only
	// Element children, so the cast holds, and the list index matches document order.
	List retval = null;

	if (reliableMessaging != null) {
		List namespaces = reliableMessaging.elements("NamespaceSupported");
		if (namespaces != null && namespaces.size() > 0) {
			// Create the List instance
			int cnt = namespaces.size();
			retval = new ArrayList(cnt);

			// Iterate through all NamepsaceSupported elements and create NamespaceSupport elements
			for (int i = 0; i < cnt; i++) {
				retval.add(i, new NamespaceSupport((Element)namespaces.get(i)));
			}
		}
	}
	return retval;
}

/**
 * Get the <code>NonRepudiation</code> protocol in use by this document exchange
 *
 * @return Non repudiation protocols supported for this document exchange.
 */
public String getNonRepudiationProtocol() {
	String retval = null;

	// Values come from child elements of the first NonRepudiation. The result is null if that
	// element or the child is missing. The three getters below follow the same pattern.
	Element ngEl = binding.element("NonRepudiation");
	if (ngEl != null) {
		Element e = ngEl.element("Protocol");
		if (e != null) retval = e.getText();
	}
	return retval;
}

/**
 * Get the hash function used for non repudiation
 *
 * @return Hashing algorithm.
 */
public String getHashFunction() {
	String retval = null;

	Element ngEl = binding.element("NonRepudiation");
	if (ngEl != null) {
		Element e = ngEl.element("HashFunction");
		if (e != null) retval = e.getText();
	}
	return retval;
}

/**
 * Get the signature algorithm used for non repudiation
 *
 * @return Signing algorithm.
 */
public String getSignatureAlgorithm() {
	String retval = null;

	Element ngEl = binding.element("NonRepudiation");
	if (ngEl != null) {
		Element e = ngEl.element("SignatureAlgorithm");
		if (e != null) retval = e.getText();
	}
	return retval;
}

/**
 * Get the certificate reference id used for non repudiation
 *
 * @return Certificate reference identifier.
 */
public String getNonRepudiationCertificateRef() {
	String retval = null;

	Element ngEl = binding.element("NonRepudiation");
	if (ngEl != null) {
		Element e = ngEl.element("CertificateRef");
		if (e != null) {
			// certId is an attribute of CertificateRef, not its text.
			Attribute attr = e.attribute("certId");
			if (attr != null) retval = attr.getValue();
		}
	}
	return retval;
}

/**
 * Get the <code>digital envelope</code> protocol in use by this document exchange
 *
 * @return Digital envelope protocol for this document exchange
 */
public String getDigitalEnvelopeProtocol() {
	String retval = null;

	Element envEl = binding.element("DigitalEnvelope");
	if (envEl != null) {
		Element e = envEl.element("Protocol");
		if (e != null) retval = e.getText();
	}
	return retval;
}

/**
 * Get the digital envelope protocol version in use by this document exchange
 *
 * @return Digital envelope protocol version number
 */
public String getDigitalEnvelopeProtocolVersion() {
	String retval = null;

	Element envEl = binding.element("DigitalEnvelope");
	if (envEl != null) {
		Element e = envEl.element("Protocol");
		if (e != null) {
			// The version is an attribute of the Protocol child, not of DigitalEnvelope.
			Attribute attr = e.attribute("version");
			if (attr != null) retval = attr.getValue();
		}
	}
	return retval;
}

/**
 * Get the encryption algorithm used for digital envelope
 *
 * @return Encryption algorithm.
 */
public String getEncryptionAlgorithm() {
	String retval = null;

	Element cRefEl = binding.element("DigitalEnvelope");
	if (cRefEl != null) {
		Element e = cRefEl.element("EncryptionAlgorithm");
		if (e != null) retval = e.getText();
	}
	return retval;
}

/**
 * Get the digital envelope certificate reference identifier.
 *
 * @return The digital envelope certificate reference identifier
 */
public String getDigitalEnvelopeCertificateRef() {
	String retval = null;

	Element cRefEl = binding.element("DigitalEnvelope");
	if (cRefEl != null) {
		Element e = cRefEl.element("CertificateRef");
		if (e != null) {
			Attribute attr = e.attribute("certId");
			if (attr != null) retval = attr.getValue();
		}
	}
	return retval;
}


}
