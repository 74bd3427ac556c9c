package com.elronor.businessprotocol.ebxml.document.v1;

import com.elronor.businessprotocol.ebxml.document.AbstractStatusRequest;

import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

public class StatusRequest extends AbstractStatusRequest {

	/**
	 * CONSTRUCTOR
	 */
	public StatusRequest() {
		super(Ebxml1ElementFactory.getInstance());
		// Only a newly built StatusRequest gets the namespaced version attribute "1.0". A request
		// wrapped from an existing element keeps its own attributes.
		_element.addAttribute(new QName("version", EbxmlMessage.EBXML_NAMESPACE), "1.0");
	}

	/**
	 * CONSTRUCTOR
	 * 
	 * @param element Element
	 */
	public StatusRequest(Element element) {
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
