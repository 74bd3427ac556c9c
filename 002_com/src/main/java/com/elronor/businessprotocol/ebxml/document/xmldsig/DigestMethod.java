package com.elronor.businessprotocol.ebxml.document.xmldsig;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;

/**
* This class represents a DigestMethod Element
*/
public class DigestMethod extends AbstractXmlElement
{
	/**
	* The name of the digest method Element
	*/
	public static final String DIGEST_METHOD_NAME = "DigestMethod";
	
	/**
	* The name of the algorithm attr
	*/
	public static final String ALGORITHM_NAME = "Algorithm";

	/**
	* constructs a new DigestMethod Element with the default algorithm 
	* (SHA1)
	*/
	public DigestMethod() {
		element = DocumentHelper.createElement(
			new QName(DIGEST_METHOD_NAME, Signature2.XMLDSIG_NS));
		// SHA1 is set at construction, so a new DigestMethod always has an Algorithm.
		setAlgorithm(XmlDsigAlgorithms.SHA1_DIGEST_URI);		// sha1 is default
	} 
		
	/**
	* constructs a new DigestMethod from an existing DigestMethod Element
	* @param elem Element to be used to construct the DigestMethod
	*/
	public DigestMethod(Element elem)  {
		super(elem);
	} 
		
	/**
	* This method sets the Algorithm attribute. The Algorithm attribute
	* value is a URI that identifies the digest algorithm to be applied
	* to the signed element.
	*/
	public void setAlgorithm(String value) {
		// Replaces any previous value. Reference2 writes this same attribute directly when it
		// updates an existing DigestMethod.
		this.element.addAttribute(ALGORITHM_NAME, value);
	} 

	/**
	* This method gets the algorithm  attribute. The algorithm attribute
	* value is a URI that identifies the function digest.
	* @return algorithm attribute value
	*/
	public String getAlgorithm() {
		String value = null;
		// Returns null when the attribute is absent.
		Attribute attr = element.attribute(ALGORITHM_NAME);
		if (attr != null) {
			value = attr.getValue();
		} 
		return value;
	} 
}
