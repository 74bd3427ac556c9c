package com.elronor.businessprotocol.ebxml.document;

import com.elronor.businessprotocol.ebxml.message.IPartyId;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

/**
* AbstractPartyId is the base class for ebXML PartyId objects.
* Subclasses should extend this class and add additional functionality.
* 
*/


public abstract class AbstractPartyId extends AbstractEbxmlElement 
                                      implements IPartyId {
		
	/**
		* Creates a new AbstractPartyId from the factory.
		* 
		* 
	 */
	public AbstractPartyId(IEbxmlElementFactory factory) {
		super(factory);
		// A new PartyId starts with an empty type attribute, so getType returns empty text, not
		// null, until a type is set.
		_element = DocumentHelper.createElement(new QName("PartyId", getNamespace()));
		_element.addAttribute(new QName("type", getNamespace()), "");
	}

		
	/**
		* Creates a new AbstractPartyId from other parameters.
		* 
		* 
	 */
	public AbstractPartyId(String value, IEbxmlElementFactory factory) {
		this(factory);
		// A null value is rejected, but empty text is accepted.
		if (value == null) {
			throw new IllegalArgumentException("partyId is null");
		}
		_element.setText(value);
	}
	
	
	/**
		* Creates a new AbstractPartyId from other parameters.
		* 
		* @param value   The partyId value.
		* @param type    The partyId type.	
		* 
	 */
	public AbstractPartyId(String value, String type, IEbxmlElementFactory factory) {
		this(factory);
		if (value == null) {
			throw new IllegalArgumentException("partyId is null");
		}

		// A null type is stored as empty text, which keeps the attribute present.
		if (type == null) {
			type = "";
		}
		_element.setText(value);
		_element.addAttribute(new QName("type", getNamespace()), type);
	}
		
	/**
	* Creates a new AbstractPartyId from element.
	* 
	 */
	public AbstractPartyId(Element element, IEbxmlElementFactory factory) {
		super(element, factory);
	}

		
	
	/**
		* Sets the PartyId type of an ebXML PartyId element.
		* 
		* @param value  partyId type.	
		* 
	 */
	public void setType(String value) {
		// Overwrites the type attribute created by the constructors. A null value removes it, and
		// getType then returns null.
		_element.addAttribute(new QName("type", getNamespace()), value);
	}

	/**
		* Returns the PartyId type of an ebXML PartyId element.
		* 
		* @return String - the partyId type.	
		* 
	 */
	public String getType() {
		String value = null;

		Attribute attribute = _element.attribute("type");
		if (attribute != null) {
			value = attribute.getValue();
		}

		return value;
	}
	
	/**
		* Sets the PartyId value of an ebXML PartyId element.
		* 
	 */
	public void setPartyId(String value) {
		_element.setText(value);
	}

	/**
		* Returns the PartyId value of an ebXML PartyId element.
		* 
		* @return String - partyId	
		* 
	 */
	public String getPartyId() {
		String value = null;

		// Trimmed, so whitespace around the stored id is not returned.
		value = _element.getText();
		if (value != null) {
			value = value.trim();
		}

		return value;
	}

	
	
	
}
