package com.elronor.businessprotocol.ebxml.document.v2;

import com.elronor.businessprotocol.ebxml.document.AbstractStatusResponse;

import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 * ebXML version 2.0 <b>StatusResponse</b> object class.
 * <p><code>
 * &lt;element name="StatusResponse"&gt; <br>
 * .&lt;complexType&gt; <br>
 * ..&lt;sequence&gt; <br>
 * ...&lt;element name="MessageStatus" minOccurs="0"&gt; <br>
 * ...&lt;element name="Timestamp" type="dateTime"/&gt; <br>
 * ..&lt;/sequence&gt; <br>
 * ..&lt;attributeGroup ref="eb:CommonAtts"/&gt; <br>
 * ..&lt;attribute name="status" use="required"&gt; <br>
 * ...&lt;simpleType&gt; <br>
 * ....&lt;restriction base="string"&gt; <br>
 * .....&lt;enumeration value="UnAuthorized"/&gt; <br>
 * .....&lt;enumeration value="NotRecognized"/&gt; <br>
 * .....&lt;enumeration value="Received"/&gt; <br>
 * .....&lt;enumeration value="Processed"/&gt; <br>
 * .....&lt;enumeration value="Forwarded"/&gt; <br>
 * ....&lt;/restriction&gt; <br>
 * ...&lt;/simpleType&gt; <br>
 * ..&lt;/attribute&gt; <br>
 * .&lt;/complexType&gt; <br>
 * &lt;/element&gt; <br>
 * </code><p>
 */
public class StatusResponse
	extends AbstractStatusResponse
{
	/**
	 * New responses carry version="2.0" but no status attribute. The schema requires status to be
	 * one of UnAuthorized, NotRecognized, Received, Processed or Forwarded.
	 */
	public StatusResponse()
	{
		super( Ebxml2ElementFactory.getInstance() );
		
		// add the 'version' attribute
		QName qname = new QName( "version", EbxmlMessage.EBXML_NAMESPACE );
		_element.addAttribute( qname, "2.0" );
	}
	
	/**
	 * Wraps an existing StatusResponse element as parsed; no version attribute is added.
	 */
	public StatusResponse(Element elem)
	{
		super( elem, Ebxml2ElementFactory.getInstance() );
	}
	
	public Namespace getNamespace()
	{
		return EbxmlMessage.EBXML_NAMESPACE;
	}
}
