package com.elronor.businessprotocol.ebxml.document.v1;

import com.elronor.businessprotocol.ebxml.document.AbstractMessageData;

import org.dom4j.Element;
import org.dom4j.Namespace;

/**
 * Version 1 MessageData. Both constructors use the version 1 element factory, and the namespace is
 * always the shared ebXML one.
 */
public class MessageData extends AbstractMessageData {

	/**
	 * CONSTRUCTOR
	 */
	public MessageData() {
		super(Ebxml1ElementFactory.getInstance());
	}

	/**
	 * CONSTRUCTOR
	 * 
	 * @param element Element
	 */
	public MessageData(Element element) {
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
