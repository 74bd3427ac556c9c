package com.elronor.businessprotocol.ebxml.document.v2;

import com.elronor.businessprotocol.ebxml.document.AbstractBody;

import org.dom4j.Element;
import org.dom4j.Namespace;

/**
 * ebXML version 2.0 SOAP Body. It holds the Manifest; version 2.0 has no DeliveryReceipt, so
 * those accessors keep the base class's refusal.
 */
public class Body
	extends AbstractBody
{
	public Body()
	{
		super( Ebxml2ElementFactory.getInstance() );
	}

	public Body(Element elem)
	{
		super( elem, Ebxml2ElementFactory.getInstance() );
	}

	public String getSchemaLocation()
	{
		return "http://www.oasis-open.org/committees/ebxml-msg/schema/msg-header-2_0.xsd http://www.oasis-open.org/committees/ebxml-msg/schema/msg-header-2_0.xsd";
	}

	public Namespace getNamespace()
	{
		return EbxmlMessage.EBXML_NAMESPACE;
	}
}
