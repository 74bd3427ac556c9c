package com.elronor.businessprotocol.ebxml.document.xmldsig;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;

/**
* This class represents a SignatureMethod Element
*/
public class SignatureMethod extends AbstractXmlElement {

	// the name of the element
	public static final String SIGNATURE_METHOD_NAME = "SignatureMethod";

	// the name of the algorithm attr
	public static final String ALGORITHM_NAME = "Algorithm";

	public SignatureMethod() {
		element = DocumentHelper.createElement(
			new QName(SIGNATURE_METHOD_NAME, Signature2.XMLDSIG_NS));
		// RSA-SHA1 is set at construction, so a new SignatureMethod always has an Algorithm.
		setAlgorithm(XmlDsigAlgorithms.RSA_SHA1_URI);		// rsa-sha1 is the default
	}

	public SignatureMethod(Element elem) {
		super(elem);
	}
		
	//
	//**************************** 
	// Accessor Methods
	// These methods are used to get and set the data in the element
	// **************************** 

	public void setAlgorithm(String value) {
		// Written unqualified, as the schema requires. Calling this again replaces the previous value.
		this.element.addAttribute(ALGORITHM_NAME, value);
	}

	public String getAlgorithm() {
		String value = null;
		// Looked up by name only. Returns null when the attribute is absent.
		Attribute attr = element.attribute(ALGORITHM_NAME);
		if (attr != null) {
			value = attr.getValue();
		} 
		return value;
	}


	/**
	* set the HmacOutputLength child element for this SignatureMethod
	* @param value int value to be used for the HmacOutputLength element
	*/
	public void setHmacOutputLength(int value) {
		// Reuses an existing HMACOutputLength child, so repeated calls never add a second one. The
		// value is stored as decimal text.
		Element elem = element.element(HmacOutputLength.HMAC_OUTPUT_LENGTH_NAME);
		if (elem != null) {
			elem.setText(new Integer(value).toString());
		} 
		else {
			element.add(new HmacOutputLength(value).getElement());
		} 
	}

	/**
	* get the HmacOutputLength child element for this SignatureMethod
	* @return value int value of the HmacOutputLength child element
	* of the SignatureMethod, or 0 if there is none
	*/
	public int getHmacOutputLength() {
		// Returns 0 when there is no child or its text is empty. Non-numeric text throws
		// NumberFormatException.
		int result = 0;
		Element elem = element.element(HmacOutputLength.HMAC_OUTPUT_LENGTH_NAME);
		if (elem != null) {
			result = new HmacOutputLength(elem).getHmacOutputLength();
		} 
		return result;
	}
}
