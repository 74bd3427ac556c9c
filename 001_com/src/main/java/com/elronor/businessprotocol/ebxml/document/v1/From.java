package com.elronor.businessprotocol.ebxml.document.v1;

import com.elronor.businessprotocol.ebxml.document.AbstractFrom;
import com.elronor.businessprotocol.ebxml.document.EbxmlElementFactoryException;
import com.elronor.businessprotocol.ebxml.message.IPartyId;

import org.dom4j.Element;
import org.dom4j.Namespace;

/**
 * The From Element
 */
public class From extends AbstractFrom {
	
	/**
	 * Default constructor
	 */
	public From() {
		// Every constructor binds the v1 element factory, so the element is created in the eb
		// namespace returned below.
		super(Ebxml1ElementFactory.getInstance());
	}
	
	/**
	 * Constructs a From element from a string.
	 *
	 * @param str		the string to build the From element
	 * @exception       EbxmlElementFactoryException
	 */
	public From(String str)  throws EbxmlElementFactoryException {
		// Building the element from the string is left entirely to the superclass; failures
		// surface as EbxmlElementFactoryException.
		super(str, Ebxml1ElementFactory.getInstance());
	}
	
	
	/**
	 * Constructs a From element of specific type and value
	 *
	 * @param value				the PartId Value
	 * @param type				the PartyId Type
	 * @exception               EbxmlElementFactoryException
	 */
	public From(String value, String type) throws EbxmlElementFactoryException {
		super(value, type,  Ebxml1ElementFactory.getInstance());
	}
	
	
	/**
	 * Constructs a From element from a PartyId
	 *
	 * @param partyId		the PartyId this element is based on
	 * @exception           EbxmlElementFactoryException
	 */
	public From(IPartyId partyId) throws EbxmlElementFactoryException {
		// Builds the element from an existing party id, using the same v1 factory.
		super(partyId, Ebxml1ElementFactory.getInstance());
	}

	/**
	 * Constructs a From element from an existing element
	 *
	 * @param element		the element this From is based on
	 * @exception           EbxmlElementFactoryException
	 */
	public From(Element element) throws EbxmlElementFactoryException {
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
