/*
 * Wraps an ebXML 2.0 Header element and manages its optional AckRequested, SyncReply and
 * MessageOrder children. The constructors pass the v2 factory singleton to AbstractHeader, which
 * sets up _element. Each accessor looks a child up by local name in _element and wraps the dom4j
 * element it finds in a fresh v2 object. Missing children are reported as null rather than
 * created. Every add appends at the end of the child list, so the order in which the caller adds
 * children decides their order in the header.
 */
package com.elronor.businessprotocol.ebxml.document.v2;

import com.elronor.businessprotocol.ebxml.document.AbstractHeader;
import com.elronor.businessprotocol.ebxml.document.EbxmlElementFactoryException;
import com.elronor.businessprotocol.ebxml.message.IAckRequested;
import com.elronor.businessprotocol.ebxml.message.IMessageHeader;
import com.elronor.businessprotocol.ebxml.message.IMessageOrder;
import com.elronor.businessprotocol.ebxml.message.ISyncReply;

import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.dom4j.Namespace;

/**
 * ebXML version 2.0 <b>Header</b> object class.
 * <p><code>
 * &lt;element name="Header"&gt; <br>
 * .&lt;complexType&gt; <br>
 * ..&lt;sequence&gt; <br>
 * ...&lt;element ref="eb:From" minOccurs="0"/&gt; <br>
 * ...&lt;element ref="eb:To"/&gt; <br>
 * ...&lt;element ref="eb:CPAId"/&gt; <br>
 * ...&lt;element ref="eb:ConversationId"/&gt; <br>
 * ...&lt;element ref="eb:Service"/&gt; <br>
 * ...&lt;element ref="eb:Action"/&gt; <br>
 * ...&lt;element ref="eb:MessageData"/&gt; <br>
 * ...&lt;element ref="eb:DuplicateElimination" minOccurs="0"/&gt; <br>
 * ...&lt;element ref="eb:AckRequested" minOccurs="0"/&gt; <br>
 * ...&lt;element ref="eb:AckSignatureRequested" minOccurs="0"/&gt; <br>
 * ...&lt;element ref="eb:SyncReply" minOccurs="0"/&gt; <br>
 * ...&lt;element ref="eb:MessageOrder" minOccurs="0"/&gt; <br>
 * ...&lt;element ref="eb:DeliveryChannelId" minOccurs="0"/&gt; <br>
 * ...&lt;element ref="eb:ErrorList" minOccurs="0"/&gt; <br>
 * ..&lt;/sequence&gt; <br>
 * ..&lt;attributeGroup ref="eb:CommonAtts"/&gt; <br>
 * .&lt;/complexType&gt; <br>
 * &lt;/element&gt; <br>
 * </code><p>
 */
public class Header
	extends AbstractHeader
{
	public Header()
		throws EbxmlElementFactoryException
	{
		super( Ebxml2ElementFactory.getInstance() );
	}
	
	public Header(IMessageHeader header)
		throws EbxmlElementFactoryException
	{
		super( header, Ebxml2ElementFactory.getInstance() );
	}
	
	public Header(Element elem)
		throws EbxmlElementFactoryException
	{
		super( elem, Ebxml2ElementFactory.getInstance() );
	}
	
	/**
	 * A null request is rejected with IllegalArgumentException. Otherwise its element is appended
	 * after the existing children. Nothing checks for an AckRequested with the same actor, so
	 * duplicates are possible.
	 */
	public void addtAckRequested(IAckRequested request) 
		throws EbxmlElementFactoryException
	{
		if ( request != null ) {
			_element.add( (Element)request.getElement() );
		}
		else {
			throw new IllegalArgumentException("request cannot be null");
		}
	}
	
	/**
	 * Removes every AckRequested child, whatever its actor attribute. When none is present,
	 * nothing changes.
	 */
	public void removeAckRequested()
	{
		List list = _element.elements( "AckRequested" );
		if ( list != null ) {
			Element elem = null;
			for ( int i = 0, iSize = list.size(); i < iSize; i++ ) {
				elem = (Element)list.get( i );
				if ( elem != null ) {
					_element.remove( elem );
					elem = null;
				}
			}
		}
	}

	/**
	 * Removes only the first AckRequested whose actor attribute equals actor, then stops. A null
	 * actor, or a child without an actor attribute, never matches, so in those cases nothing is
	 * removed.
	 */
	public void removeAckRequested(String actor)
	{
		List list = _element.elements( "AckRequested" );
		if ( list != null ) {
			Element elem = null;
			for ( int i = 0, iSize = list.size(); i < iSize; i++ ) {
				elem = (Element)list.get( i );
				if ( elem != null ) {
					Attribute attr = elem.attribute( "actor" );
					if ( attr != null && ( actor != null && actor.equals( attr.getValue() ) ) ) {
						_element.remove( elem );
						break;
					}
					elem = null;
				}
			}
		}
	}
	
	/**
	 * Wraps the first AckRequested child found, whatever its actor, or returns null when there is
	 * none.
	 */
	public IAckRequested getAckRequested()
	{
		AckRequested ackRequested = null;
		Element elem = _element.element( "AckRequested" );
		if ( elem != null ) {
			ackRequested = new AckRequested( elem );
		}
		return ackRequested;
	}
	
	/**
	 * Uses the same match rule as removeAckRequested(String): the first child whose actor
	 * attribute equals actor. Returns null when actor is null or nothing matches.
	 */
	public IAckRequested getAckRequested(String actor)
	{
		AckRequested ackRequested = null;
		List list = _element.elements( "AckRequested" );
		if ( list != null ) {
			Element elem = null;
			for ( int i = 0, iSize = list.size(); i < iSize; i++ ) {
				elem = (Element)list.get( i );
				if ( elem != null ) {
					Attribute attr = elem.attribute( "actor" );
					if ( attr != null && ( actor != null && actor.equals( attr.getValue() ) ) ) {
						ackRequested = new AckRequested( elem );
						break;
					}
					elem = null;
				}
			}
		}
		return ackRequested;
	}
	
	public ISyncReply getSyncReply()
	{
		SyncReply syncReply = null;
		Element elem = _element.element( "SyncReply" );
		if ( elem != null )
			syncReply = new SyncReply( elem );
		return syncReply;
	}
	
	/**
	 * A default SyncReply is appended only when none exists, so repeated calls never add a second
	 * one.
	 */
	public void setSyncReply()
	{
		Element elem = _element.element( "SyncReply" );
		if ( elem == null ) {
			ISyncReply syncReply = new SyncReply();
			_element.add( (Element)syncReply.getElement() );
		}
	}
	
	public void removeSyncReply()
	{
		Element elem = _element.element( "SyncReply" );
		if ( elem != null ) {
			_element.remove( elem );
			elem = null;
		}
	}
	
	public IMessageOrder getMessageOrder()
	{
		MessageOrder messageOrder = null;
		Element elem = _element.element( "MessageOrder" );
		if ( elem != null )
			messageOrder = new MessageOrder( elem );
		return messageOrder;
	}
	
	/**
	 * Replaces rather than adds: the first existing MessageOrder is removed before the new element
	 * is appended, so the new one ends up last among the children. A null argument is ignored and
	 * leaves any current MessageOrder in place.
	 */
	public void setMessageOrder(IMessageOrder messageOrder)
	{
		if ( messageOrder != null ) {
			Element elem = _element.element( "MessageOrder" );
			if ( elem != null ) {
				_element.remove( elem );
				elem = null;
			}
			_element.add( (Element)messageOrder.getElement() );
		}
	}
	
	public void removeMessageOrder()
	{
		Element elem = _element.element( "MessageOrder" );
		if ( elem != null ) {
			_element.remove( elem );
			elem = null;
		}
	}
	
	public Namespace getNamespace()
	{
		return EbxmlMessage.EBXML_NAMESPACE;
	}
	
	/**
	 * The returned value holds the same URI twice, separated by a space, in the
	 * namespace-then-location pair form of a schema location.
	 */
	public String getSchemaLocation()
	{
		return "http://www.oasis-open.org/committees/ebxml-msg/schema/msg-header-2_0.xsd http://www.oasis-open.org/committees/ebxml-msg/schema/msg-header-2_0.xsd";
	}
}
