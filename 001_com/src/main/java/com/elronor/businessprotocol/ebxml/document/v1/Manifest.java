package com.elronor.businessprotocol.ebxml.document.v1;

import com.elronor.businessprotocol.ebxml.document.AbstractManifest;

import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

public class Manifest extends AbstractManifest {

	/**
	 * CONSTRUCTOR
	 */
	public Manifest() {
		super(Ebxml1ElementFactory.getInstance());
		// Only a newly built manifest gets the namespaced version attribute "1.0". A manifest
		// wrapped from an existing element keeps its own attributes.
		_element.addAttribute(new QName("version", EbxmlMessage.EBXML_NAMESPACE), "1.0");
	}

	/**
	 * CONSTRUCTOR
	 * 
	 * @param element Element
	 */
	public Manifest(Element element) {
		super(element, Ebxml1ElementFactory.getInstance());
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
