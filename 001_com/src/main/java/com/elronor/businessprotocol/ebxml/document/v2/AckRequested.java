package com.elronor.businessprotocol.ebxml.document.v2;

import com.elronor.businessprotocol.ebxml.document.AbstractEbxmlElement;
import com.elronor.businessprotocol.ebxml.message.IAckRequested;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtil;
import com.elronor.businessprotocol.soap.document.SOAPMessage;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 * Title:        AckRequested (2.0)
 * Description:  This class represents the <AckRequested> element of the
 *               ebXML message header.
 */

public class AckRequested 
    extends AbstractEbxmlElement implements IAckRequested
{
	/**
	 * AckRequested Constructor
	 *
	 */
	public AckRequested()
	{
		// The ebXML namespace is used for the element and for the id, version and signed
		// attributes. The SOAP envelope namespace is used for mustUnderstand and actor.
		super(Ebxml2ElementFactory.getInstance());

		_element = DocumentHelper.createElement(new QName("AckRequested", EbxmlMessage.EBXML_NAMESPACE));

		// Every new instance gets a freshly generated id, so two headers built this way never
		// share one unless setId overwrites it.
		_element.addAttribute(
			new QName("id", EbxmlMessage.EBXML_NAMESPACE),
			EbxmlUtil.generateIDValue());

		_element.addAttribute(
			new QName("version", EbxmlMessage.EBXML_NAMESPACE),
			"2.0");

		// mustUnderstand is "1" and the actor is the receiving MSH, so the receiving MSH is
		// expected to process this header.
		_element.addAttribute(
			new QName("mustUnderstand", SOAPMessage.SOAP_ENV_NAMESPACE),
			"1");

		_element.addAttribute(
			new QName("actor", SOAPMessage.SOAP_ENV_NAMESPACE),
			"urn:oasis:names:tc:ebxml-msg:actor:toPartyMSH");

		// signed defaults to "false"; the boolean constructor and setSigned overwrite this same
		// attribute.
		_element.addAttribute(
			new QName("signed", EbxmlMessage.EBXML_NAMESPACE),
			"false");
	}

	public AckRequested(boolean signed)
	{
		this();

            // this() has already written signed="false". Adding an attribute with the same QName
            // replaces that value, so the element still has only one signed attribute.
            _element.addAttribute(
                    new QName("signed", EbxmlMessage.EBXML_NAMESPACE),
                    (new Boolean(signed)).toString());
            

	}   

	
	
	public AckRequested(Element node)
	{
		super(node, Ebxml2ElementFactory.getInstance());
	}

	public String getId()
	{
		String id = null;

		// Returns null when the attribute is absent, for example on an element parsed from a node
		// that has no id.
		Attribute attr = _element.attribute("id");
		if(attr != null)
		{
			id = attr.getValue();
		}

		return id;
	}

	/* This method sets the id attribute of the AckRequested element to the value
	of the id parameter.

	@param id The value to set the id attribute.
	*/	
	public void setId(String id)
	{
		_element.addAttribute(
			new QName("id", EbxmlMessage.EBXML_NAMESPACE), id);
	}

	/**
	 * getVersion in the IAckRequsted interface
	 * @return version of ebxml header
	 */
	public String getVersion()
	{
		String version = null;

		Attribute attr = _element.attribute("version");
		if(attr != null)
		{
			version = attr.getValue();
		}

		return version;
	}

	/**
	 * getSOAPMustUnderstand in the IAckRequsted interface
	 * @return mustUnderstand value
	 */
	public String getSOAPMustUnderstand()
	{
		String soapMustUnderstand = null;

		Attribute attr = _element.attribute("mustUnderstand");
		if(attr != null)
		{
			soapMustUnderstand = attr.getValue();
		}

		return soapMustUnderstand;
	}

	/**
	 * getSOAPActor in the IAckRequsted interface
	 * @return actor attribute value
	 */
	public String getSOAPActor()
	{
		String soapActor = null;

		Attribute attr = _element.attribute("actor");
		if(attr != null)
		{
			soapActor = attr.getValue();
		}

		return soapActor;
	}

	/**
	 * Set the SOAPActor attribute.
	 * @param actor The value of the SOAPActor attribute.
	 *
        * @see com.elronor.businessprotocol.ebxml.message.IAckRequested#setSOAPActor(String) 
	 */
	public void setSOAPActor(String actor)
	{
            _element.addAttribute(
                          new QName("actor", SOAPMessage.SOAP_ENV_NAMESPACE),
                              actor);
	}

	/**
	 * getSigned in the IAckRequsted interface
	 * @return signed value
	 */
	public boolean getSigned()
	{
		// A missing signed attribute reads as false.
		boolean signed = false;

		Attribute attr = _element.attribute("signed");
		if(attr != null)
		{
			// Only "true", in any letter case, gives true. "1", "yes" or an empty value all read
			// as false.
			signed = Boolean.valueOf(attr.getValue()).booleanValue();
		}

		return signed;
	}

	/**
	 * Set the Signed attribute value.
	 * @param signedAckRequired The new boolean setting for the AckRequested signed attribute value.
	 * @see com.elronor.businessprotocol.ebxml.message.IAckRequested#setSigned(boolean)
	 */
	public void setSigned(boolean signedAckRequired)
	{
  	      // Always writes the literal "true" or "false", which getSigned reads back unchanged.
  	      _element.addAttribute(
                new QName("signed", EbxmlMessage.EBXML_NAMESPACE), 
                           (new Boolean(signedAckRequired)).toString());
        }

	public Namespace getNamespace()
	{
		 return EbxmlMessage.EBXML_NAMESPACE;
	}
}
