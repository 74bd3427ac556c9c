package com.elronor.businessprotocol.soap.document;

import com.elronor.businessprotocol.xml.tree.AbstractElement;
import com.elronor.businessprotocol.xml.tree.InvalidElementException;

import org.dom4j.Element;
import org.dom4j.Namespace;
import org.w3c.dom.Node;

/**
 * This class is the base class for all classes representing a SOAP element.
 */
public abstract class AbstractSOAPElement extends AbstractElement {
	/**
	 * Create an AbstractSOAPElement object with no wrapped DOM element. This default constructor
	 * should only be used by subclasses who initialize the _element field manually.
	 */
	public AbstractSOAPElement() {
	}

	/**
	 * Create an AbstractSOAPElement object that wraps the given SOAP element.
	 * 
	 * @param soapElement DOM4J SOAP element
	 */
	public AbstractSOAPElement(Element soapElement) {
		super(soapElement);
	}

	/**
	 * Create an AbstractSOAPElement object that wraps the given SOAP element.
	 * 
	 * @param soapElement DOM SOAP element
	 * @exception InvalidElementException Thrown if given DOM element is not a SOAP element
	 */
	public AbstractSOAPElement(Node soapElement) throws InvalidElementException {
		// A DOM node is accepted here as well as a dom4j element. Per the documented contract,
		// this throws InvalidElementException when the node is not a SOAP element.
		super(soapElement);
	}

	/**
	 * Get the namespace for SOAP elements.
	 * 
	 * @see com.elronor.businessprotocol.xml.tree.AbstractElement#getNamespace()
	 */
	public Namespace getNamespace() {
		// Every SOAP wrapper reports the envelope namespace. This matches the QNames the subclass
		// constructors use to create their elements.
		return SOAPMessage.SOAP_ENV_NAMESPACE;
	}
}
