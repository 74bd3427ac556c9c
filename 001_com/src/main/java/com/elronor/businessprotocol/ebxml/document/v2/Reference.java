package com.elronor.businessprotocol.ebxml.document.v2;

import com.elronor.businessprotocol.ebxml.document.AbstractReference;

import org.dom4j.Element;
import org.dom4j.Namespace;

/**
 * ebXML version 2.0 <b>Reference</b> object class.
 * <p><code>
 * &lt;element name="Reference"&gt; <br>
 * .&lt;complexType mixed="true&gt; <br>
 * ..&lt;sequence minOccurs="0"&gt; <br>
 * ...&lt;any namespace="##other" processContents="lax" 
 *     minOccurs="0" maxOccurs="unbounded"/&gt; <br>
 * ..&lt;/sequence&gt; <br>
 * ..&lt;attribute ref="xlink:type" use="required" fixed="simple"/&gt; <br>
 * ..&lt;attribute ref="xlink:href" use="required"/&gt; <br>
 * ..&lt;attribute ref="xlink:role"/&gt; <br>
 * ..&lt;attribute ref="xlink:arcrole"/&gt; <br>
 * ..&lt;attribute ref="xlink:title"/&gt; <br>
 * ..&lt;attribute ref="xlink:show" default="embed"/&gt; <br>
 * ..&lt;attribute ref="xlink:actuate" default="onLoad"/&gt; <br>
 * ..&lt;attributeGroup ref="eb:CommonAtts"/&gt; <br>
 * .&lt;/complexType&gt; <br>
 * &lt;/element&gt; <br>
 * <p><b>Required Attributes</b> <br>
 * xlink:type = "simple" <br>
 * xlink:href = <br>
 * <p><b>Optional Attributes</b> <br>
 * xlink:show = default "embed" <br>
 * xlink:actuate = default "onLoad" <br>
 * </code><p>
 */
public class Reference
	extends AbstractReference
{
	/**
	 * Builds an empty Reference through the 2.0 factory. The schema requires xlink:type "simple"
	 * and xlink:href on every Reference.
	 */
	public Reference()
	{
		super( Ebxml2ElementFactory.getInstance() );
	}
	
	/**
	 * The uri is handed to the base class for the required href; the two-argument form also
	 * supplies an id.
	 */
	public Reference(String uri)
	{
		super( uri, Ebxml2ElementFactory.getInstance() );
	}
	
	public Reference(String uri, String id)
	{
		super( uri, id, Ebxml2ElementFactory.getInstance() );
	}
	
	/**
	 * Wraps an already-parsed Reference element instead of building a new one.
	 */
	public Reference(Element elem)
	{
		super( elem, Ebxml2ElementFactory.getInstance() );
	}

	public Namespace getNamespace()
	{
		return EbxmlMessage.EBXML_NAMESPACE;
	}
}
