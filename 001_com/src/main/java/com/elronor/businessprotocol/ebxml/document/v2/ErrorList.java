package com.elronor.businessprotocol.ebxml.document.v2;

import com.elronor.businessprotocol.ebxml.document.AbstractErrorList;

import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 * ErrorList is an ebXML v2 specific class implemented for handling a list of
 * Error elements.
 *
 */
public class ErrorList extends AbstractErrorList {

	/**
	 * Constructs a new ErrorList with no params.
	 */
	public ErrorList() {
		// New lists carry eb:version="2.0". The Element constructor below does not add a version.
		super(Ebxml2ElementFactory.getInstance());
		_element.addAttribute(new QName("version", EbxmlMessage.EBXML_NAMESPACE), "2.0");
	}

	/**
	 * Constructs a new ErrorList with the passed in element as the root
	 */
	public ErrorList(Element errorList) {
		super(errorList, Ebxml2ElementFactory.getInstance());
	}

	/**
	 * Gets the namespace for this document element. For example,
	 * dsig, soap and ebxml all have their own namespace.
	 *
	 * @return a dom4j.Namespace class representing this document namespace
	 */
	public Namespace getNamespace() {
		return EbxmlMessage.EBXML_NAMESPACE;
	}
}
