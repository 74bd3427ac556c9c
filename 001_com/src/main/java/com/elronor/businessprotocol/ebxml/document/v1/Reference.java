package com.elronor.businessprotocol.ebxml.document.v1;

import com.elronor.businessprotocol.ebxml.document.AbstractReference;

import org.dom4j.Element;
import org.dom4j.Namespace;

/**
 * Version 1 Reference. The empty, element and href constructors all pass the version 1 element
 * factory, and the namespace is always the shared ebXML one.
 */
public class Reference extends AbstractReference {

	/**
	 * CONSTRUCTOR
	 */
	public Reference() {
		super(Ebxml1ElementFactory.getInstance());
	}
	
	/**
	 * CONSTRUCTOR
	 * 
	 * @param element Element
	 */
	public Reference(Element element) {
		super(element, Ebxml1ElementFactory.getInstance());
	}
	
	/**
	 * CONSTRUCTOR
	 * 
	 * @param href the href to the intended <code>Reference</code>
	 */
	public Reference(String href) {
		super(href, Ebxml1ElementFactory.getInstance());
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
