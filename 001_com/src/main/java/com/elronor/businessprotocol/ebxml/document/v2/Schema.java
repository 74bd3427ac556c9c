package com.elronor.businessprotocol.ebxml.document.v2;

import com.elronor.businessprotocol.ebxml.document.AbstractSchema;

import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 * ebXML version 2.0 <b>Schema</b> object class.
 * <p><code>
 * &lt;element name="Schema"&gt; <br>
 * .&lt;complexType&gt; <br>
 * ..&lt;attribute name="location" use="required" type="anyURI"/&gt; <br>
 * ..&lt;attribute name="version" type="string"/&gt; <br>
 * .&lt;/complexType&gt; <br>
 * &lt;/element&gt; <br>
 * </code><p>
 */
public class Schema
	extends AbstractSchema		
{
	/**
	 * Only this no-argument form sets version="2.0" in the ebXML namespace. The (location,
	 * version) form passes the caller's version to the base instead.
	 */
	public Schema()
	{
		super( Ebxml2ElementFactory.getInstance() );
		
		// set the 'version' attr
		QName qname = new QName( "version", EbxmlMessage.EBXML_NAMESPACE );
		_element.addAttribute( qname, "2.0" );
	}
	
	/**
	 * Wraps an existing Schema element; no version attribute is added.
	 */
	public Schema(Element elem)
	{
		super( elem, Ebxml2ElementFactory.getInstance() );
	}
	
	public Schema(String location, String version)
	{
		super( location, version, Ebxml2ElementFactory.getInstance() );
	}
	
	public Namespace getNamespace()
	{
		return EbxmlMessage.EBXML_NAMESPACE;
	}
}
