package com.elronor.businessprotocol.ebxml.document.v1;

import com.elronor.businessprotocol.ebxml.document.AbstractErrorList;

import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 * The ErrorList Element
 */
public class ErrorList  extends AbstractErrorList {
	
	/**
	 * Default constructor
	 */
	public ErrorList() {
		super(Ebxml1ElementFactory.getInstance());
		// Newly built lists carry version "1.0" in the eb namespace. Lists wrapped from an
		// existing element keep whatever that element holds.
		_element.addAttribute(new QName("version", EbxmlMessage.EBXML_NAMESPACE), "1.0");
	}
	
	/**
	 * Constructs an ErrorList instance from an existing Element
	 *
	 * @param element	the element this ErrorList is based on
	 */
	public ErrorList(Element element) {
		super(element, Ebxml1ElementFactory.getInstance());
	}

	/**
	 * Returns the XML Namespace for this element
	 * @return namespace
	 */
	public Namespace getNamespace() {
		return EbxmlMessage.EBXML_NAMESPACE;
	}

}
