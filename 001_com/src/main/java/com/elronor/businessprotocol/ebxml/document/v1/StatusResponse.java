package com.elronor.businessprotocol.ebxml.document.v1;

import com.elronor.businessprotocol.ebxml.document.AbstractStatusResponse;

import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

public class StatusResponse extends AbstractStatusResponse {

	/**
	 * CONSTRUCTOR
	 */
	public StatusResponse() {
		super(Ebxml1ElementFactory.getInstance());
		// Only a newly built StatusResponse gets the namespaced version attribute "1.0". A
		// response wrapped from an existing element keeps its own attributes.
		_element.addAttribute(new QName("version", EbxmlMessage.EBXML_NAMESPACE), "1.0");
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

	/**
	 * CONSTRUCTOR
	 * 
	 * @param element Element
	 */
	public StatusResponse(Element element) {
		super(element, Ebxml1ElementFactory.getInstance());
	}

}
