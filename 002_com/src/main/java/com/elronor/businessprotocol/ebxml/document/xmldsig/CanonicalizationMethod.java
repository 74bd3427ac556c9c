package com.elronor.businessprotocol.ebxml.document.xmldsig;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;

/**
* This class represents a CanonicalizationMethod Element
*/
public class CanonicalizationMethod extends AbstractXmlElement
{
	/**
	* The name of the canonicalization method Element
	*/
	public static final String CANONICALIZATION_METHOD_NAME = "CanonicalizationMethod";
	
	/**
	* The name of the algorithm attr
	*/
	public static final String ALGORITHM_NAME = "Algorithm";

	/**
	* constructs a new CanonicalizationMethod Element with the default algorithm
	*/
	public CanonicalizationMethod() {
		// Created in the unprefixed XMLDSIG namespace, like the other signature elements.
		element = DocumentHelper.createElement(new QName(CANONICALIZATION_METHOD_NAME, 
			Signature2.XMLDSIG_NS));
		// The default is C14N_URI, the 2001 recommendation, not the older candidate URI.
		setAlgorithm(XmlDsigAlgorithms.C14N_URI);		// default to the REC-xml-c14n-20010315
	} 
		
	/**
	* constructs a new Canonicalization Method Element and sets the Value 
	* of the Element
	* @param algorithm String with the algorithm URI
	*/
	public CanonicalizationMethod(String algorithm) {
		this();
		setAlgorithm(algorithm);
	} 
		
	/**
	* constructs a new Canonicalization Method Element from an existing
	* element
	* @param elem Element to be used to create this element
	*/
	public CanonicalizationMethod(Element elem)  {
		super(elem);
	} 
		
	/**
	* This method sets the Algorithm attribute. The Algorithm attribute
	* value is a URI that identifies the canonicalization algorithm to 
	* be applied to the signed element.
	*/
	public void setAlgorithm(String value) {
		// Written unqualified, as the schema requires. Calling this again replaces the value
		// instead of adding a second Algorithm.
		this.element.addAttribute(ALGORITHM_NAME, value);
	} 

	/**
	* This method gets the algorithm  attribute. The algorithm attribute
	* value is a URI that identifies the canonicalization algorithm.
	* @return algorithm attribute value
	*/
	public String getAlgorithm() {
		String value = null;
		// Looked up by name only. Returns null when the attribute is absent, for example on a
		// wrapped element.
		Attribute attr = element.attribute(ALGORITHM_NAME);
		if (attr != null) {
			value = attr.getValue();
		} 
		return value;
	} 
}
