package com.elronor.businessprotocol.ebxml.document.v1;

import com.elronor.businessprotocol.ebxml.document.AbstractPartyId;

import org.dom4j.Element;
import org.dom4j.Namespace;

/**
 * Version 1 PartyId. Whether built empty, from an identifier, from an identifier and type, or from
 * an existing element, it uses the version 1 element factory. The namespace is always the shared
 * ebXML one.
 */
public class PartyId extends AbstractPartyId {

	/**
	 * CONSTRUCTOR
	 */
	public PartyId() {
		super(Ebxml1ElementFactory.getInstance());
	}
	
	/**
	 * CONSTRUCTOR
	 * 
	 * @param partyId the party identifier
	 */
	public PartyId(String partyId) {
		super(partyId, Ebxml1ElementFactory.getInstance());
	}

	/**
	 * CONSTRUCTOR
	 * 
	 * @param partyId the party identifier
	 * @param type the party identifier type
	 */
	public PartyId(String partyId, String type) {
		super(partyId, type, Ebxml1ElementFactory.getInstance());
	}

	/**
	 * CONSTRUCTOR
	 * 
	 * @param element Element
	 */
	public PartyId(Element element) {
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
