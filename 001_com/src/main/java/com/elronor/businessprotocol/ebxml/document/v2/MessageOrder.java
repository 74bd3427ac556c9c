/*
 * Models an ebXML 2.0 MessageOrder element. The no-argument constructor builds a complete element
 * in _element with a generated id, version 2.0, SOAP mustUnderstand set to 1, and a SequenceNumber
 * child whose status is Continue. The element constructor wraps an existing element instead. The
 * getters read attributes and the SequenceNumber child from _element on every call, and the
 * setters write into the same tree, creating SequenceNumber on demand.
 */
package com.elronor.businessprotocol.ebxml.document.v2;

import com.elronor.businessprotocol.ebxml.document.AbstractEbxmlElement;
import com.elronor.businessprotocol.ebxml.message.IMessageOrder;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtil;
import com.elronor.businessprotocol.soap.document.SOAPMessage;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 * ebXML version 2.0 <b>MessageOrder</b> object class.
 * <p><code>
 * &lt;element name="MessageOrder"&gt; <br>
 * .&lt;complexType&gt; <br>
 * ..&lt;sequence&gt; <br>
 * ...&lt;element ref="eb:SequenceNumber" minOccurs="0"/&gt; <br>
 * ..&lt;/sequence&gt; <br>
 * ..&lt;attributeGroup ref="eb:CommonAtts"/&gt; <br>
 * ..&lt;attribute ref="SOAP-ENV:mustUnderstand" fixed="1"/&gt; <br>
 * .&lt;/complexType&gt; <br>
 * &lt;/element&gt; <br>
 * </code><p>
 */
public class MessageOrder
	extends AbstractEbxmlElement
	implements IMessageOrder
{
	public MessageOrder()
	{
		super( Ebxml2ElementFactory.getInstance() );
		
		_element = DocumentHelper.createElement( 
			new QName( "MessageOrder", EbxmlMessage.EBXML_NAMESPACE ) );
			
		// add the 'id' attribute
		QName qname = new QName( "id", EbxmlMessage.EBXML_NAMESPACE );
		_element.addAttribute( qname, EbxmlUtil.generateIDValue() );
		
		// add the 'version' attribute
		qname = new QName( "version", EbxmlMessage.EBXML_NAMESPACE );
		_element.addAttribute( qname, "2.0" );
		
		// add the SOAP-ENV:mustUnderstand attribute
		qname = new QName( "mustUnderstand", SOAPMessage.SOAP_ENV_NAMESPACE );
		_element.addAttribute( qname, "1" );
		
		// The SequenceNumber child starts with no text. A number has to be written with
		// setSequenceNumber before getSequenceNumber has anything to parse.
		Element elem = _element.addElement( 
			new QName( "SequenceNumber", EbxmlMessage.EBXML_NAMESPACE ) );
		elem.addAttribute( 
			new QName( "status", EbxmlMessage.EBXML_NAMESPACE ), "Continue" );
	}

	public MessageOrder(Element elem)
	{
		super( elem, Ebxml2ElementFactory.getInstance() );
	}
	
	/**
	 * Returns the id attribute's value, or null when the element has none.
	 */
	public String getId()
	{
		String retval = null;
		Attribute attr = _element.attribute( "id" );
		if ( attr != null ) {
			retval = attr.getValue();
			attr = null;
		}
		return retval;
	}
	
	/**
	 * In dom4j, adding an attribute with the same qualified name replaces the previous id value
	 * instead of adding a second attribute.
	 */
	public void setId(String id)
	{
		// add the 'id' attribute
		QName qname = new QName( "id", EbxmlMessage.EBXML_NAMESPACE );
		_element.addAttribute( qname, id );
	}
	
	public String getVersion()
	{
		String retval = null;
		Attribute attr = _element.attribute( "version" );
		if ( attr != null ) {
			retval = attr.getValue();
			attr = null;
		}
		return retval;
	}
	
	/**
	 * Returns the raw attribute text, such as 1 or 0, rather than a boolean, or null when the
	 * attribute is absent.
	 */
	public String getSOAPMustUnderstand()
	{
		String retval = null;
		Attribute attr = _element.attribute( "mustUnderstand" );
		if ( attr != null ) {
			retval = attr.getValue();
			attr = null;
		}
		return retval;
	}
	
	/**
	 * true writes 1 and false writes 0, replacing any existing mustUnderstand value.
	 */
	public void setSOAPMustUnderstand(boolean mustUnderstand)
	{
		// add the SOAP-ENV:mustUnderstand attribute
		QName qname = 
			new QName( "mustUnderstand", SOAPMessage.SOAP_ENV_NAMESPACE );
		_element.addAttribute( qname, mustUnderstand ? "1" : "0" );
	}
	
	/**
	 * Returns 0 only when there is no SequenceNumber child. Otherwise the trimmed text goes to
	 * Integer.parseInt, so text padded around 42 reads as 42, while empty or non-numeric text
	 * throws NumberFormatException.
	 */
	public int getSequenceNumber()
	{
		int retval = 0;
		Element node = _element.element( "SequenceNumber" );
		if ( node != null ) {
			retval = Integer.parseInt( node.getTextTrim() );
			node = null;
		}
		return retval;
	}
	
	/**
	 * A missing SequenceNumber is created with status Continue before the text is written, so a
	 * child created here always carries a status.
	 */
	public void setSequenceNumber(int number)
	{
		Element node = _element.element( "SequenceNumber" );
		if ( node == null ) {
			node = _element.addElement( 
				new QName( "SequenceNumber", EbxmlMessage.EBXML_NAMESPACE ) );
			node.addAttribute( 
				new QName( "status", EbxmlMessage.EBXML_NAMESPACE ), 
					"Continue" );
		}
		node.setText( Integer.toString( number ) );
	}
	
	/**
	 * A null result means there is no SequenceNumber child at all. A child without a status
	 * attribute reports the default Continue.
	 */
	public String getSequenceNumberStatus()
	{
		String retval = null;
		Element node = _element.element( "SequenceNumber" );
		if ( node != null ) {
			Attribute attr = node.attribute( "status" );
			if ( attr != null ) {
				retval = attr.getValue();
				attr = null;
			}
			if ( retval == null )
				retval = "Continue";
			node = null;
		}
		return retval;
	}
	
	/**
	 * A null or empty status is stored as Continue. The status attribute on an existing child is
	 * overwritten, not duplicated.
	 */
	public void setSequenceNumberStatus(String status)
	{
		Element node = _element.element( "SequenceNumber" );
		if ( node == null ) {
			node = _element.addElement( 
				new QName( "SequenceNumber", EbxmlMessage.EBXML_NAMESPACE ) );
		}
		if ( status == null || status.length() == 0 )
			status = "Continue";
		node.addAttribute( 
			new QName( "status", EbxmlMessage.EBXML_NAMESPACE ), status );
	}
	
	public Namespace getNamespace()
	{
		return EbxmlMessage.EBXML_NAMESPACE;
	}
}
