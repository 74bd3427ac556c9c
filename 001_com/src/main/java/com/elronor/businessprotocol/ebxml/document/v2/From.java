/*
 * Binds an ebXML 2.0 From element. Every constructor hands its arguments and the shared v2 element
 * factory to AbstractFrom, which builds or wraps the dom4j element held in _element. The only
 * element-level logic here is the Role child, which getRole reads and setRole creates on demand,
 * and getNamespace reports the ebXML namespace for the element.
 */
package com.elronor.businessprotocol.ebxml.document.v2;

import com.elronor.businessprotocol.ebxml.document.AbstractFrom;
import com.elronor.businessprotocol.ebxml.document.EbxmlElementFactoryException;
import com.elronor.businessprotocol.ebxml.message.IPartyId;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 * ebXML version 2.0 <b>From</b> object class.
 * <p><code>
 * &lt;element name="From"&gt; <br>
 * .&lt;complexType&gt; <br>
 * ..&lt;sequence&gt; <br>
 * ...&lt;element name="PartyId" type="eb:PartyId" maxOccurs="unbounded"/&gt; <br>
 * ...&lt;element name="Role" type="string"&gt;&lt;/element&gt; <br>
 * ..&lt;/sequence&gt; <br>
 * ..&lt;attributeGroup ref="eb:CommonAtts"/&gt; <br>
 * .&lt;/complexType&gt; <br>
 * &lt;/element&gt; <br>
 * </code><p>
 */
public class From
	extends AbstractFrom
{
	public From()
	{
		super( Ebxml2ElementFactory.getInstance() );
	}
	
	public From(String partyId)
		throws EbxmlElementFactoryException
	{
		super( partyId, Ebxml2ElementFactory.getInstance() );
	}
	
	public From(String partyId, String type)
		throws EbxmlElementFactoryException
	{
		super( partyId, type, Ebxml2ElementFactory.getInstance() );
	}
	
	public From(IPartyId partyId)
		throws EbxmlElementFactoryException
	{
		super( partyId, Ebxml2ElementFactory.getInstance() );
	}
	
	public From(Element elem)
		throws EbxmlElementFactoryException
	{
		super( elem, Ebxml2ElementFactory.getInstance() );
	}
	
	/**
	 * Returns the raw, untrimmed text of the first Role child, or null when there is no Role
	 * child.
	 */
	public String getRole()
	{
		String retval = null;
		Element elem = _element.element( "Role" );
		if ( elem != null ) 
			retval = elem.getText();
		return retval;
	}
	
	/**
	 * An existing Role child is reused. Otherwise a new one is created in the ebXML namespace and
	 * appended after all current children, so it follows any PartyId elements added earlier, as
	 * the schema sequence requires. PartyIds added later would land after it.
	 */
	public void setRole(String role)
	{
		Element elem = _element.element( "Role" );
		if ( elem == null ) {
			QName qname = new QName( "Role", EbxmlMessage.EBXML_NAMESPACE );
			elem = DocumentHelper.createElement( qname );
			_element.add( elem );
		}
		elem.setText( role );
	}
	
	public Namespace getNamespace()
	{
		return EbxmlMessage.EBXML_NAMESPACE;
	}
}
