package com.elronor.businessprotocol.soap.document;

import com.elronor.businessprotocol.soap.message.IHeader;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 * This class encapsulates the SOAP Header element of a SOAP envelope.
 */
public class SOAPHeader extends AbstractSOAPElement implements IHeader {
	/**
	 * Create a SOAP Header
	 */
	public SOAPHeader() {
		_element = DocumentHelper.createElement(new QName("Header",
				SOAPMessage.SOAP_ENV_NAMESPACE));
	}

	/**
	 * Create a SOAP Header document from an existing SOAP Header
	 * 
	 * @param soapHeaderElement
	 */
	public SOAPHeader(Element soapHeaderElement) {
		super(soapHeaderElement);
	}

	/**
	 * Get a direct child element of the SOAP Header that matches the given name and namespace.
	 * 
	 * @param tagname Name of mandatory element
	 * @param namespaceURI the namespace URI of the wildcard element to match.
	 * @return the matching element
	 */
	public Object getWildcardElement(String tagname, String namespaceURI) {
		// Only the first child with this local name is examined. If that child's namespace URI
		// differs, the result is null even when a later sibling would match. A null namespaceURI
		// never matches.
		Element wildcardElement = null;
		if (tagname != null) {
			Element element = _element.element(tagname);
			if (element != null) {
				Namespace elementNS = element.getNamespace();
				if (elementNS != null) {
					String ns = elementNS.getURI();
					if (ns.equals(namespaceURI)) {
						wildcardElement = element;
					}
				}
			}
		}
		return wildcardElement;
	}

	/**
	 * Add a wildcard element to the Header.
	 * 
	 * @param element the available Element to be added.
	 */
	public void setWildcardElement(Object element) {
		// Anything that is not a dom4j Element, including null, throws an exception. Valid
		// elements are appended, so repeated calls add separate children.
		if (element != null && element instanceof Element) {
			_element.add((Element) element);
		} else {
			throw new IllegalArgumentException(
					"This implementation of setWildcard is expecting an argument of type org.dom4j.Element");
		}
	}
}
