package com.elronor.businessprotocol.ebxml.document.v1;

import com.elronor.businessprotocol.ebxml.document.AbstractError;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtil;
import com.elronor.businessprotocol.soap.document.SOAPMessage;

import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 * The Error Element
 */
public class Error  extends AbstractError {

	/**
	 * Default Constructor
	 */
	public Error() {
		super(Ebxml1ElementFactory.getInstance());

		// Every new Error gets a freshly generated id. errorCode and location start empty,
		// severity starts as "Error", and lang is "en-US" in the XML namespace.
		_element.addAttribute(new QName("id", EbxmlMessage.EBXML_NAMESPACE), EbxmlUtil.generateIDValue());
		_element.addAttribute(new QName("codeContext", EbxmlMessage.EBXML_NAMESPACE), "http://www.ebxml.org/messageServiceErrors");
		_element.addAttribute(new QName("errorCode", EbxmlMessage.EBXML_NAMESPACE), "");
		_element.addAttribute(new QName("severity", EbxmlMessage.EBXML_NAMESPACE), "Error");
		_element.addAttribute(new QName("location", EbxmlMessage.EBXML_NAMESPACE), "");
		_element.addAttribute(new QName("lang", SOAPMessage.XML_NAMESPACE), "en-US");
	}
	
	/**
	 * Constructs an Error instance<br>
	 * @param errorCode the error code
	 * @param severity  the Error's severity
	 * @param location	the location within the ebXML doc where error occurred
	 */
	public Error(String errorCode, String severity, String location) {
		this();
		// dom4j replaces the defaults set by this() because the QName is the same; a null argument
		// removes that attribute instead.
		_element.addAttribute(new QName("errorCode", EbxmlMessage.EBXML_NAMESPACE), errorCode);
		_element.addAttribute(new QName("severity", EbxmlMessage.EBXML_NAMESPACE), severity);
		_element.addAttribute(new QName("location", EbxmlMessage.EBXML_NAMESPACE), location);
	
	}
	
	/**
	 * Constructs an Error from an existing element
	 *
	 * @param element	the element this error is based on
	 */
	public Error(Element element) {
		super(element, Ebxml1ElementFactory.getInstance());
	}


	/**
	 * Set the Error description
	 *
	 * @param errorDesc			the Error element's description
	 */
	public void setErrorDescription(String errorDesc) {
		// Replaces the element's whole text content with the description.
		_element.setText(errorDesc);
	}

	/**
	 * Return the Error description
	 *
	 * @return errorDesc	the Error's description
	 */	
	public String getErrorDescription() {
		return _element.getText();
	}

	/**
	 * Returns the XML Namespace for this element
	 * @return namespace
	 */
	public Namespace getNamespace() {
		return EbxmlMessage.EBXML_NAMESPACE;
	}
}
