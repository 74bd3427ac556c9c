package com.elronor.businessprotocol.soap.message;

import com.elronor.businessprotocol.xml.tree.IElement;

/**
 * SOAP Header wrapper whose entries are arbitrary objects, not only DOM elements.
 */
public interface IHeader extends IElement{
	/**
	 * Local name used by SOAPMessage.getSoapHeader to find the Header child.
	 */
	public final static String HEADER_ELEM 	 	="Header";

	/** 
	 * get the any elements inside the header that match the given namespace and wild name
	 * The returned object may not always be a W3C Element so wont always be able cast.
	 * @param namespace
	 * @param localName
	 */
	public Object getWildcardElement(String namespace, String localName);

	/**
	 * stores an object inside the Header
	 * @param element
	 */
	public void setWildcardElement(Object element);
}
