/*
 * Binds an ebXML 2.0 PartyId element. Each constructor passes its arguments and the shared v2
 * element factory to AbstractPartyId, which builds or wraps the element, and getNamespace reports
 * the ebXML namespace for it.
 */
package com.elronor.businessprotocol.ebxml.document.v2;

import com.elronor.businessprotocol.ebxml.document.AbstractPartyId;

import org.dom4j.Element;
import org.dom4j.Namespace;

/**
 * ebXML version 2.0 <b>PartyId</b> object class.
 * <p><code>
 * &lt;element name="PartyId" type="eb:PartyId"&gt; <br>
 * </code><p>
 */
public class PartyId
	extends AbstractPartyId
{
	public PartyId()
	{
		super( Ebxml2ElementFactory.getInstance() );
	}
	
	public PartyId(String partyId)
	{
		super( partyId, Ebxml2ElementFactory.getInstance() );
	}
	
	public PartyId(String partyId, String type)
	{
		super( partyId, type, Ebxml2ElementFactory.getInstance() );
	}
	
	public PartyId(Element elem)
	{
		super( elem, Ebxml2ElementFactory.getInstance() );
	}

	public Namespace getNamespace()
	{
		return EbxmlMessage.EBXML_NAMESPACE;
	}
}
