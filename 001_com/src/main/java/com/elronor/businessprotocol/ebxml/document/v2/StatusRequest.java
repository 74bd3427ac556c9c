package com.elronor.businessprotocol.ebxml.document.v2;

import com.elronor.businessprotocol.ebxml.document.AbstractStatusRequest;

import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 * ebXML version 2.0 <b>StatusRequest</b> object class.
 * <p><code>
 * &lt;element name="StatusRequest"&gt; <br>
 * .&lt;complexType&gt; <br>
 * ..&lt;sequence&gt; <br>
 * ...&lt;element name="RefToMessageId" type="string"/&gt; <br>
 * ..&lt;/sequence&gt; <br>
 * ..&lt;attributeGroup ref="eb:CommonAtts"/&gt; <br>
 * .&lt;/complexType&gt; <br>
 * &lt;/element&gt; <br>
 * </code><p>
 */
public class StatusRequest
	extends AbstractStatusRequest
{
	/**
	 * New requests carry version="2.0" in the ebXML namespace. A wrapped element keeps its own
	 * attributes, and none is added to it.
	 */
	public StatusRequest()
	{
		super( Ebxml2ElementFactory.getInstance() );
		
		// add the 'version' attribute
		QName qname = new QName( "version", EbxmlMessage.EBXML_NAMESPACE );
		_element.addAttribute( qname, "2.0" );
	}
	
	public StatusRequest(Element elem)
	{
		super( elem, Ebxml2ElementFactory.getInstance() );
	}
	
	public Namespace getNamespace()
	{
		return EbxmlMessage.EBXML_NAMESPACE;
	}
}
