/*
 * Wraps an ebXML 2.0 MessageHeader element and keeps the From, To and DuplicateElimination
 * children at their schema positions whenever it has to create them. Construction goes through
 * AbstractMessageHeader with the v2 factory singleton, and only the no-argument constructor stamps
 * the version attribute. New children are inserted into the list returned by _element.elements(),
 * which dom4j backs by the element. Each goes in at a fixed index that mirrors the sequence From,
 * To, CPAId, ConversationId, Service, Action, MessageData, DuplicateElimination. When the header
 * has too few children for that index, the new child is appended instead.
 */
package com.elronor.businessprotocol.ebxml.document.v2;

import com.elronor.businessprotocol.ebxml.document.AbstractMessageHeader;
import com.elronor.businessprotocol.ebxml.document.EbxmlElementFactoryException;
import com.elronor.businessprotocol.xml.tree.AbstractNode;

import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 * ebXML version 2.0 <b>MessageHeader</b> object class.
 * <p><code>
 * &lt;element name="MessageHeader"&gt; <br>
 * .&lt;complexType&gt; <br>
 * ..&lt;sequence&gt; <br>
 * ...&lt;element ref="eb:From"/&gt; <br>
 * ...&lt;element ref="eb:To"/&gt; <br>
 * ...&lt;element ref="eb:CPAId"/&gt; <br>
 * ...&lt;element ref="eb:ConversationId"/&gt; <br>
 * ...&lt;element name="Service" type="string"&gt; <br>
 * ...&lt;element name="Action" type="string"&gt; <br>
 * ...&lt;element ref="eb:MessageData"/&gt; <br>
 * ...&lt;element name="DuplicateElimination" minOccurs="0"&gt; <br>
 * .&lt;/complexType&gt; <br>
 * &lt;/element&gt; <br>
 * </code><p>
 */
public class MessageHeader
	extends AbstractMessageHeader
{
	public MessageHeader()
		throws EbxmlElementFactoryException
	{
		super( Ebxml2ElementFactory.getInstance() );

		// add the 'version' attribute
		QName qname = 
			new QName( "version", EbxmlMessage.EBXML_NAMESPACE );
		_element.addAttribute( qname, "2.0" );
	}
	
	public MessageHeader(Element elem)
		throws EbxmlElementFactoryException
	{
		super( elem, Ebxml2ElementFactory.getInstance() );
	}
	
	public MessageHeader(String cpaId, String conversationId)
		throws EbxmlElementFactoryException
	{
		super( cpaId, conversationId, Ebxml2ElementFactory.getInstance() );
	}
	
	public MessageHeader(String fromPartyId, String fromRole, String toPartyId,
		String toRole)
		throws EbxmlElementFactoryException
	{
		super( fromPartyId, fromRole, toPartyId, toRole, 
			Ebxml2ElementFactory.getInstance() );
	}
	
	/**
	 * Index 0 is From's schema slot. With children [To, CPAId, ConversationId], a new From is
	 * inserted before To; in an empty header it is simply appended. An existing From is wrapped
	 * and reused. If no child list is available, the new From is appended directly.
	 */
	public void setFromRole(String role)
		throws EbxmlElementFactoryException
	{
		From from = null;
		Element elem = _element.element( "From" );
		if ( elem == null ) {
			from = new From();
			List children = _element.elements();
			if ( children != null ) {
				int idx = 0;
				Object obj = from.getElement();
				if ( children.size() > idx )
					children.add( idx, obj );
				else
					children.add( obj );
				children = null;
				obj = null;
			}
			else {
				_element.add( (Element)from.getElement() );
			}
		}
		else {
			from = new From( elem );
		}
		from.setRole( role );
	}
	
	/**
	 * Returns the trimmed Role text of the From child, or null when From or its Role is missing.
	 * Any exception raised while wrapping is logged through AbstractNode.cat and also yields null.
	 */
	public String getFromRole()
	{
		String retval = null;
		Element elem = _element.element( "From" );
		if ( elem != null ) {
			try {
				To from = new To( elem );
				retval = from.getRole();
				if ( retval != null )
					retval = retval.trim();
				from = null;
			}
			catch (Exception e) {
				AbstractNode.cat.error( "getFromRole caught Exception", e );
			}
		}
		return retval;
	}
	
	/**
	 * Index 1 is To's slot, right after From. For children [From, CPAId], a new To goes between
	 * them. A header with zero or one child gets it appended, so a header holding only CPAId ends
	 * up with To after CPAId.
	 */
	public void setToRole(String role)
		throws EbxmlElementFactoryException
	{
		To to = null;
		Element elem = _element.element( "To" );
		if ( elem == null ) {
			to = new To();
			List children = _element.elements();
			if ( children != null ) {
				int idx = 1;
				Object obj = to.getElement();
				if ( children.size() > idx )
					children.add( idx, obj );
				else
					children.add( obj );
				children = null;
				obj = null;
			}
			else {
				_element.add( (Element)to.getElement() );
			}
		}
		else {
			to = new To( elem );
		}
		to.setRole( role );
	}
	
	public String getToRole()
	{
		String retval = null;
		Element elem = _element.element( "To" );
		if ( elem != null ) {
			try {
				To to = new To( elem );
				retval = to.getRole();
				if ( retval != null )
					retval = retval.trim();
				to = null;
			}
			catch (Exception e) {
				AbstractNode.cat.error( "getToRole caught Exception", e );
			}
		}
		return retval;
	}
	
	/**
	 * Presence alone means true; the element's content and attributes are not read.
	 */
	public boolean getDuplicateElimination()
	{
		boolean retval = false;
		Element elem = _element.element( "DuplicateElimination" );
		if ( elem != null ) 
			retval = true;
		return retval;
	}
	
	/**
	 * Index 7 follows the seven mandatory children From through MessageData. With all seven
	 * present, the empty DuplicateElimination element goes right after MessageData; with only five
	 * children it is appended as the sixth. Passing false removes the first one found. A call that
	 * matches the current state changes nothing.
	 */
	public void setDuplicateElimination(boolean value)
	{
		Element elem = _element.element( "DuplicateElimination" );
		if ( value ) {
			if ( elem == null ) {
				QName qname = new QName( "DuplicateElimination", EbxmlMessage.EBXML_NAMESPACE );
				elem = DocumentHelper.createElement( qname );
				List children = _element.elements();
				int idx = 7;
				if ( children.size() > idx )
					children.add( idx, elem );
				else
					children.add( elem );
				children = null;
			}
		}
		else {
			if ( elem != null ) {
				_element.remove( elem );
				elem = null;
			}
		}
	}

	public Namespace getNamespace()
	{
		return EbxmlMessage.EBXML_NAMESPACE;
	}
}
