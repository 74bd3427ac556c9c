package com.elronor.businessprotocol.ebxml.document.v2;

import com.elronor.businessprotocol.ebxml.document.AbstractManifest;

import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 * ebXML version 2.0 <b>Manifest</b> object class.
 * <p><code>
 * &lt;element name="Manifest"&gt; <br>
 * .&lt;complexType&gt; <br>
 * ..&lt;sequence&gt; <br>
 * ..&lt;element ref="eb:Reference" maxOccurs="unbounded"/&gt; <br>
 * ..&lt;/sequence&gt; <br>
 * ..&lt;attributeGroup ref="eb:CommonAtts"/&gt; <br>
 * .&lt;/complexType&gt; <br>
 * .&lt;attributeGroup ref="eb:CommonAtts"/&gt; <br>
 * &lt;/element&gt; <br>
 * </code><p>
 */
public class Manifest
	extends AbstractManifest
{
	public Manifest()
	{
		super( Ebxml2ElementFactory.getInstance() );
		
		// add the 'version' attribute
		QName qname = new QName( "version", EbxmlMessage.EBXML_NAMESPACE );
		_element.addAttribute( qname, "2.0" );
	}
	
	public Manifest(Element elem)
	{
		super( elem, Ebxml2ElementFactory.getInstance() );
	}

	public Namespace getNamespace()
	{
		return EbxmlMessage.EBXML_NAMESPACE;
	}
}
