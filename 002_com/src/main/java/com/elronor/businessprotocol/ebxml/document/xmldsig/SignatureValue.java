package com.elronor.businessprotocol.ebxml.document.xmldsig;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;

/**
* This class represents a SignatureValue Element
*/
public class SignatureValue extends AbstractXmlElement
{
	/**
	* The name of the signature value Element
	*/
	public static final String SIGNATURE_VALUE_NAME = "SignatureValue";

	/**
	* The Id attribute
	*/
	public static final String ID_ATTR = "Id";
	
	/**
	* constructs a new SignatureValue Element
	*/
	public SignatureValue() {
		// Starts with no text. The value is filled in later through setValue or the String
		// constructor.
		element = DocumentHelper.createElement(
			new QName(SIGNATURE_VALUE_NAME, Signature2.XMLDSIG_NS));
	} 

	/**
	* constructs a new SignatureValue Element with a value
	* @param value the value to set the SigantureValue element to
	*/
	public SignatureValue(String value) {
		this();
		element.setText(value);
	} 
		
	/**
	* constructs a new SignatureValue Element from an existing Element
	* @param elem Element from an already existing element
	*/
	public SignatureValue(Element elem) {
		super(elem);
	} 

	/**
	* Sets the Id attribute of the SignatureValue element
	* @param id - the id value
	*/
	public void setId(String id) {
		// Added without a namespace, unlike the Id attributes on Reference and Signature. Calling
		// this again replaces the value, and null removes the attribute.
		element.addAttribute(ID_ATTR, id);
	} 
	
	/**
	* Gets the Id attribute of the SignatureValue element
	* @return Id - the id value
	*/
	public String getId() {
		String result = null;
		Attribute attr = element.attribute(ID_ATTR);
		if (attr != null) {
			result = attr.getValue();
		} 
		return result;
	} 

	public void setValue(String value) {
		// Replaces any existing text.
		element.setText(value);
	} 

	public String getValue() {
		// Returns an empty string, not null, when no value has been set.
		return element.getText();
	} 
				
}
