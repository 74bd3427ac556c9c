package com.elronor.businessprotocol.ebxml.document.xmldsig;

import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;

/**
* This class represents a Reference Element
*/
public class Reference2 extends AbstractXmlElement
{
	/**
	* The name of the Reference Element
	*/
	public static final String REFERENCE_NAME = "Reference";
	
	/**
	* The name of the Id Attribute
	*/
	public static final String ID_ATTR = "Id";

	/**
	* The name of the type attribute
	*/
	public static final String TYPE_ATTR = "Type";

	/**
	* The name of the URI attribute
	*/
	public static final String URI_ATTR = "URI";
	
	/** 
	* constructs a new Reference Element with a Digest Method Element
	* and a Digest Value Element
	*/
	public Reference2() {
		this(false);
	} 
	
	/** 
	* constructs a new Reference Element; also creates a Transforms Element
	* when isEnvelopedSig is set, a Digest Method Element, and a Digest Value Element
	* @param isEnvelopedSig uses the envelope signature XPath transform to exclude the signature
	*/
	public Reference2(boolean isEnvelopedSig) {		
		// Children are built in the order Transforms (only when isEnvelopedSig is set),
		// DigestMethod, DigestValue.
		element = DocumentHelper.createElement(
			new QName(REFERENCE_NAME, Signature2.XMLDSIG_NS));
		// An empty URI attribute is always present, even before setUri is called.
		setUri("");
		if (isEnvelopedSig) 
		{
			// Without isEnvelopedSig no Transforms child exists, and getTransforms returns null.
			Element transforms = new Transforms(isEnvelopedSig).getElement();
			element.add(transforms);
		}
		element.add(new DigestMethod().getElement());
		element.add(new DigestValue().getElement());
	} 

	/**
	* constructs a REference using an existing Reference Element
	* @param elem existing Reference Element to be used to create this
	* Reference Element
	*/
	public Reference2(Element elem) 
	{
		super(elem);
	} 

	/**
	* Set the Id Attribute of Reference 
	* @param id - The Id attribute required to identify individual Reference Elements
	*/
	public void setId(String id) {
		element.addAttribute(new QName(ID_ATTR, Signature2.XMLDSIG_NS), id);
	}

	/**
	* Retrieve the Id attribute 
	* @return String - the Id value
	*/
	public String getId() {
		String value = null;
		Attribute attr = element.attribute(ID_ATTR);
		if (attr != null) {
			value = attr.getValue();
		} 
		return value;
	} 

	/**
	* Set the Type Attribute of Reference
	* @param type - an optional type of object that is being signed
	*/
	public void setType(String type) {
		element.addAttribute(new QName(TYPE_ATTR, Signature2.XMLDSIG_NS), type);
	}

	/**
	* Retrieve the Type attribute 
	* @return String - the Type value
	*/
	public String getType() {
		String value = null;
		Attribute attr = element.attribute(TYPE_ATTR);
		if (attr != null) {
			value = attr.getValue();
		} 
		return value;
	} 

	/**
	* Set the URI Attribute of Reference 
	* @param uri - The URI attribute required to identify the object to be signed
	*/
	public void setUri(String uri) {
		element.addAttribute(new QName(URI_ATTR, Signature2.XMLDSIG_NS), uri);
	}

	/**
	* Retrieve the URI attribute 
	* @return String - the uri value
	*/
	public String getUri() {
		String value = null;
		Attribute attr = element.attribute(URI_ATTR);
		if (attr != null) {
			value = attr.getValue();
		} 
		return value;
	} 

	/**
	* Replace the existing Transforms element, or insert it as the first child.
	* @param transforms - The Tranforms element to be used
	*/
	public void setTransforms(Transforms transforms) {
		int i;
		boolean found = false;
		Element elem;
		// elements() returns a list backed by the element, so the set and add calls below change
		// the Reference's children.
		List kids = element.elements();
		int count = kids.size();

		// we need this logic here, to check for the existence of any Transforms element
		// and replace if it exists
		for (i = 0; i < count; ++i) {
			elem = (Element)kids.get(i);
			// Matches a name with or without a prefix. "ds:Transforms" gives index
			// 3, and a bare "Transforms" gives 0.
			if ((elem.getQualifiedName()).indexOf("Transforms") >= 0) {
				found = true;
				break;
			} 
		} 
		if (found) {
			// Replaces the old child in place, keeping its position.
			kids.set(i, transforms.getElement());
		} else {
			// Both branches put the new Transforms first. On an empty list 0 <= -1 is false, and
			// appending fills position 0 anyway.
			int index = 0;
			if(index <= kids.size() - 1) {
				kids.add(index, transforms.getElement());
			} else {
				kids.add(transforms.getElement());
			} 

		} 
	} 

	/**
	* Retrieve the Transforms element
	* @return the Transforms element, or null if there is none
	*/
	public Transforms getTransforms() {
		Transforms transforms = null;
		// Returns null when no child named Transforms exists.
		Element elem = element.element("Transforms");
		if (elem != null) {
			transforms = new Transforms(elem);
		} 
		return transforms;
	} 

	/**
	* Add a Digestmethod element to the end of the list of children of the Reference element.
	* @param digestMethod - The Digestmethod element to be used
	*/
	public void setDigestMethod(DigestMethod digestMethod) {
		if (digestMethod != null) {
			// An existing DigestMethod keeps its own element and only the Algorithm is copied.
			// Other content of the argument is not carried over.
			Element elem = element.element(DigestMethod.DIGEST_METHOD_NAME);
			if (elem != null) {
				elem.addAttribute(DigestMethod.ALGORITHM_NAME, digestMethod.getAlgorithm());
			} else {
				// When absent, the argument's element is appended after the existing children.
				element.add(digestMethod.getElement());
			} 
		} 
	} 

	/**
	* Retrieve the digest method  
	* @return DigestMethod object.  
	*/
	public DigestMethod getDigestMethod() {
		DigestMethod method = null;
		Element elem = element.element(DigestMethod.DIGEST_METHOD_NAME);
		if (elem != null) {
			method = new DigestMethod(elem);
		} 
		return method;
	} 

	/**
	* Set the value of the Algorithm attribute of the Digest Method.  The value is a URI
	* that identifies the algorithm to be used.
	* @param algorithm - the algorithm to be used
	*/
	public void setDigestAlgorithm(String algorithm) {
		// Has no effect when there is no DigestMethod child.
		Element elem = element.element(DigestMethod.DIGEST_METHOD_NAME);
		if (elem != null) {
			elem.addAttribute(DigestMethod.ALGORITHM_NAME, algorithm);
		} 
	} 

	/**
	* Get the value of the Algorithm attribute of the Digest Method.  The value is a URI
	* that identifies the algorithm to be used.
	* @return algorithm - the algorithm to be used
	*/
	public String getDigestAlgorithm() {
		String alg = null;
		Element elem = element.element(DigestMethod.DIGEST_METHOD_NAME);
		if (elem != null) {
			alg = (new DigestMethod(elem)).getAlgorithm();
		} 
		return alg;
	} 

	/**
	* Add a DigestValue element to the Reference element
	* @param digestValue - The DigestValue element
	*/
	public void setDigestValueElement(DigestValue digestValue) {
		if (digestValue != null) {
			Element elem = element.element(DigestValue.DIGEST_VALUE_NAME);
			if (elem != null) {
				// Only the text is copied into the existing DigestValue element.
				elem.setText(digestValue.getDigestValue());
			} else {
				element.add(digestValue.getElement());
			} 
		} 
	} 

	/**
	* retrieve DigestValue element    
	* @return DigestValue element   
	*/
	public DigestValue getDigestValueElement() {
		DigestValue value = null;
		Element elem = element.element(DigestValue.DIGEST_VALUE_NAME);
		if (elem != null) {
			value = new DigestValue(elem);
		} 
		return value;
	} 

	/**
	* Add or replace DigestValue element
	* @param value - The digest value to be set in the DigestValue element
	*/
	public void setDigestValue(String value) {
		Element elem = element.element(DigestValue.DIGEST_VALUE_NAME);
		if (elem != null) {
			elem.setText(value);
		} else {
			// A missing DigestValue is appended after the existing children.
			element.add(new DigestValue(value).getElement());
		} 
	} 

	public String getDigestValue() {
		String value = null;
		Element elem = element.element(DigestValue.DIGEST_VALUE_NAME);
		if (elem != null) {
			// Returns null when there is no DigestValue, and an empty string when it has no text
			// yet.
			value = elem.getText();
		} 
		return value;
	} 
}
