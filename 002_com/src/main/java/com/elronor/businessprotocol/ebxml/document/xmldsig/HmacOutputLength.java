package com.elronor.businessprotocol.ebxml.document.xmldsig;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;

/**
* This class represents a HMACOutputLength Element
*/
public class HmacOutputLength extends AbstractXmlElement
{
	/**
	* The name of the HMAC Length Element
	*/
	public static final String HMAC_OUTPUT_LENGTH_NAME = "HMACOutputLength";
	
	/** 
	* constructs a new HMAC OutputLength Element
	*/
	public HmacOutputLength() {
		element = DocumentHelper.createElement(
			new QName(HMAC_OUTPUT_LENGTH_NAME, Signature2.XMLDSIG_NS));
	} 
	
	/**
	* constructs a new HMAC OutputLength Element	
	* @param outputLength the length to be set to the HMAC OutputLength value
	*/
	public HmacOutputLength(int outputLength) {
		this();
		// Stored as decimal text, so 128 becomes "128".
		element.setText(new Integer(outputLength).toString());
	} 
	
	/**
	* constructs a new HMAC OutputLength Element from an existing HMAC OutputLength Element
	* @param elem the HMAC OutputLength Element
	*/
	public HmacOutputLength(Element elem) {
		super(elem);
	} 

	public void setHmacOutputLength(int outputLength) {
		element.setText(new Integer(outputLength).toString());
	} 

	public int getHmacOutputLength() {
		// Missing or empty text reads as 0.
		int length = 0;
		String value = element.getText();
		if ((value != null) && (value.length() > 0)) {
			// Any other text must be a plain integer. Surrounding spaces or other characters make
			// parseInt throw NumberFormatException.
			length = Integer.parseInt(value);
		} 
		return length;
	} 
}
