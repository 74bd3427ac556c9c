package com.elronor.businessprotocol.soap.document;

import com.elronor.businessprotocol.soap.message.IBody;
import com.elronor.businessprotocol.soap.message.IEnvelope;
import com.elronor.businessprotocol.soap.message.IHeader;
import com.elronor.businessprotocol.xml.tree.InvalidElementException;

import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;
import org.w3c.dom.Node;

/**
 * This class encapsulates the SOAP Envelope element, and provides access to the Body and Header
 * elements.
 */
public class SOAPEnvelope extends AbstractSOAPElement implements IEnvelope {
	/**
	 * Create a SOAP Envelope
	 */
	public SOAPEnvelope() {
		// Declaring these namespaces on the root lets descendants use those prefixes without
		// declaring them again.
		_element = DocumentHelper.createElement(new QName("Envelope",
				SOAPMessage.SOAP_ENV_NAMESPACE));
		_element.add(SOAPMessage.XLINK_NAMESPACE);
		_element.add(SOAPMessage.XSI_NAMESPACE);
		_element.add(SOAPMessage.XML_NAMESPACE);
	}

	/**
	 * Create a SOAP Envelope document from an existing SOAP Envelope element
	 * 
	 * @param soapEnvelopeElement
	 */
	public SOAPEnvelope(Element soapEnvelopeElement) {
		super(soapEnvelopeElement);
	}

	/**
	 * Create a SOAP Envelope document from an existing SOAP Envelope element
	 * 
	 * @param soapEnvelopeElement
	 * @exception InvalidElementException on failure to parser the given document
	 */
	public SOAPEnvelope(Node soapEnvelopeElement) throws InvalidElementException {
		super(soapEnvelopeElement);
	}

	/**
	 * Get the SOAP Body element of this envelope
	 * 
	 * @return the Body element
	 * @see com.elronor.businessprotocol.soap.message.IBody
	 */
	public IBody getSoapBody() {
		IBody soapBody = null;

		Element bodyElement = _element.element("Body");
		if (bodyElement != null) {
			soapBody = new SOAPBody(bodyElement);
		}

		return soapBody;
	}

	/**
	 * Set the SOAP Body element of this envelope. If no Body element is present, the given body
	 * (or an empty SOAP Body when it is null) is added; an existing Body is moved to the second
	 * position.
	 * 
	 * @param body the Body element
	 * @see com.elronor.businessprotocol.soap.message.IBody
	 */
	public void setSoapBody(IBody body) {
		// When a Body is already present, that existing element is taken out and put back in its
		// new position.
		Element bodyEl = _element.element("Body");
		if (bodyEl != null) {
			_element.remove(bodyEl);
		} else {
			if (body == null) {
				body = new SOAPBody();
			}
			bodyEl = (Element) body.getElement();
		}

		// Adding to the list returned by elements() changes the element's own children. The Body
		// goes after the first remaining child. For example, [Header, X] becomes [Header, Body,
		// X], [Header] becomes [Header, Body], and [] becomes [Body].
		List childEls = _element.elements();
		int max = childEls.size();
		if (max > 1) {
			childEls.add(1, bodyEl);
		} else {
			childEls.add(bodyEl);
		}
	}

	/**
	 * Get the SOAP Header element of this envelope
	 * 
	 * @return the Header element
	 * @see com.elronor.businessprotocol.soap.message.IHeader
	 */
	public IHeader getSoapHeader() {
		IHeader soapHeader = null;

		Element headerElement = _element.element("Header");
		if (headerElement != null) {
			soapHeader = new SOAPHeader(headerElement);
		}

		return soapHeader;
	}

	/**
	 * Set the SOAP Header element of this envelope. If no Header element is present, the given
	 * header (or an empty SOAP Header when it is null) is added; an existing Header is moved to
	 * the first position.
	 * 
	 * @param header the Header element
	 * @see com.elronor.businessprotocol.soap.message.IHeader
	 */
	public void setSoapHeader(IHeader header) {
		// When a Header is already present, that existing element is taken out and put back in
		// front.
		Element headerEl = _element.element("Header");
		if (headerEl != null) {
			_element.remove(headerEl);
		} else {
			if (header == null) {
				header = new SOAPHeader();
			}
			headerEl = (Element) header.getElement();
		}

		// Whatever the child count, the Header ends up as the first child. For example, [Body]
		// becomes [Header, Body] and [] becomes [Header].
		List childEls = _element.elements();
		int max = childEls.size();
		if (max > 0) {
			childEls.add(0, headerEl);
		} else {
			childEls.add(headerEl);
		}
	}
}
