package com.elronor.businessprotocol.ebxml.document.v2;

import com.elronor.businessprotocol.ebxml.document.AbstractError;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtil;
import com.elronor.businessprotocol.soap.document.SOAPMessage;

import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 * Error is an ebXML v2 specific class implemented for handling a single
 * Error element.
 *
 */
public class Error extends AbstractError {

	/**
	 * Constructs a new Error with no params.
	 */
	public Error() {
		// A default Error gets a fresh id, severity Warning, and an empty errorCode and location
		// for the caller to fill in. All attributes are qualified with the eb namespace.
		super(Ebxml2ElementFactory.getInstance());

		_element.addAttribute(new QName("id", EbxmlMessage.EBXML_NAMESPACE), EbxmlUtil.generateIDValue());
		_element.addAttribute(new QName("codeContext", EbxmlMessage.EBXML_NAMESPACE), "http://www.oasis-open.org/messageServiceErrors");
		_element.addAttribute(new QName("errorCode", EbxmlMessage.EBXML_NAMESPACE), "");
		_element.addAttribute(new QName("severity", EbxmlMessage.EBXML_NAMESPACE), "Warning");
		_element.addAttribute(new QName("location", EbxmlMessage.EBXML_NAMESPACE), "");

		// attach the Description to the Error here
		Element descriptionElement = _element.addElement(new QName("Description", EbxmlMessage.EBXML_NAMESPACE));
		// Description is created up front with xml:lang en-US, so setErrorDescription normally
		// only replaces its text.
		descriptionElement.addAttribute(new QName("lang", SOAPMessage.XML_NAMESPACE), "en-US");
	}

	/**
	 * Constructs a new Error with the passed in parameters.
	 *
	 * @param codeContext the code context
	 * @param errorCode the error code
	 * @param severity the severity
	 */
	public Error(
		String codeContext,
		String errorCode,
		String severity
	) {
		super(codeContext, errorCode, severity, Ebxml2ElementFactory.getInstance());
	}

	/**
	 * Constructs a new Error with the passed in element as the root
	 */
	public Error(Element error) {
		super(error, Ebxml2ElementFactory.getInstance());
	}

	/**
	 * Sets the Description of the ebxmlError
	 * @param descr The description of the error
	 */
	public void setErrorDescription(String descr) {
		// Lookup is by local name, so an existing Description is reused whatever its namespace.
		Element description = _element.element("Description");
		if (description == null) {	// used in case we don't have the element yet
			description = _element.addElement(new QName("Description", EbxmlMessage.EBXML_NAMESPACE));
			description.addAttribute(new QName("lang", SOAPMessage.XML_NAMESPACE), "en-US");
		}
		// setText replaces any existing text instead of appending to it.
		description.setText(descr);
	}


	/**
	 * Returns the Description of the ebXML Error
	 * @return the Error Description
	 */
	public String getErrorDescription() {
		// Returns null when there is no Description element, and an empty string when the element
		// exists without text.
		String descr = null;
		Element descrElement = _element.element("Description");
		if (descrElement != null) {
			descr = descrElement.getText();
		}
		return descr;
	}

	/**
	 * Gets the namespace for this document element. For example,
	 * dsig, soap and ebxml all have their own namespace.
	 *
	 * @return a dom4j.Namespace class representing this document namespace
	 */
	public Namespace getNamespace() {
		return EbxmlMessage.EBXML_NAMESPACE;
	}
}
