package com.elronor.businessprotocol.ebxml.document.xmldsig;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;

/**
* This class represents a DigestValue Element
*/
public class DigestValue extends AbstractXmlElement
{
	/**
	* The name of the digest value Element
	*/
	public static final String DIGEST_VALUE_NAME = "DigestValue";
	
	/**
	* constructs a new DigestValue Element
	*/
	public DigestValue() {
		// Starts with no text. The digest is filled in later with setDigestValue.
		element = DocumentHelper.createElement(
			new QName(DIGEST_VALUE_NAME, Signature2.XMLDSIG_NS));
	}
	
	/** 
	* Creates a new DigestValue Element with the Value set to digestvalue
	* @param digestValue - is the value for the DigestValue Element 
	*/
	public DigestValue(String digestValue) {
		this();
		element.setText(digestValue);
	} 
	
	/**
	* constructs a DigestValue Element from an existing Element
	* @param elem the existing DigestValue Element
	*/
	public DigestValue(Element elem) {
		super(elem);
	} 

	public void setDigestValue(String value) {
		// Replaces any existing text.
		element.setText(value);
	} 

	public String getDigestValue() {
		// Returns an empty string, not null, while no digest has been set.
		return element.getText();
	} 
}
