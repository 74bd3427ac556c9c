package com.elronor.businessprotocol.ebxml.document.v2;

import com.elronor.businessprotocol.ebxml.document.AbstractMessageData;

import org.dom4j.Element;
import org.dom4j.Namespace;

/**
 * ebXML version 2.0 <b>MessageData</b> object class.
 * <p><code>
 * &lt;element name="MessageData"&gt; <br>
 * .&lt;complexType&gt; <br>
 * ..&lt;sequence&gt; <br>
 * ...&lt;element name="MessageId" type="string"/&gt; <br>
 * ...&lt;element name="Timestamp" type="dateTime"/&gt; <br>
 * ...&lt;element name="RefToMessageId" type="string" minOccurs="0"/&gt; <br>
 * ...&lt;element name="TimeToLive" type="timeInstant" minOccurs="0"/&gt; <br>
 * ..&lt;/sequence&gt; <br>
 * ..&lt;attributeGroup ref="eb:CommonAtts"/&gt; <br>
 * .&lt;/complexType&gt; <br>
 * &lt;/element&gt; <br>
 * </code><p>
 */
public class MessageData
	extends AbstractMessageData
{
	public MessageData()
	{
		super( Ebxml2ElementFactory.getInstance() );
	}
	
	public MessageData(Element elem)
	{
		super( elem, Ebxml2ElementFactory.getInstance() );
	}
	
	/**
	 * Every v2 element class returns this same ebXML namespace constant.
	 */
	public Namespace getNamespace()
	{
		return EbxmlMessage.EBXML_NAMESPACE;
	}
}
