package com.elronor.businessprotocol.ebxml.document.v1;

import com.elronor.businessprotocol.ebxml.document.AbstractSchema;

import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

public class Schema extends AbstractSchema {

	/**
	 * CONSTRUCTOR
	 */
	public Schema() {
		super(Ebxml1ElementFactory.getInstance());
		// Only a newly built Schema gets the namespaced version attribute "1.0". The element and
		// namespace/location constructors add none here.
		_element.addAttribute(new QName("version", EbxmlMessage.EBXML_NAMESPACE), "1.0");
	}

	/**
	 * CONSTRUCTOR
	 * 
	 * @param element Element
	 */
	public Schema(Element element) {
		super(element, Ebxml1ElementFactory.getInstance());
	}

	/**
	 * CONSTRUCTOR
	 * 
	 * @param namespace the namespace id
	 * @param location the location of the schema
	 */
	public Schema(String namespace, String location) {
		super(namespace, location, Ebxml1ElementFactory.getInstance());
	}

	/**
	 * Returns the namespace object for this element.
	 * This function should only be called by subclasses implementing
	 * Element.
	 * 
	 * @see org.dom4j.Element
	 */
	public Namespace getNamespace() {
		return(EbxmlMessage.EBXML_NAMESPACE);
	}
	
}
