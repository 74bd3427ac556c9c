/*
 * Builds and edits an ebXML DeliveryReceipt element, held as a dom4j tree in the inherited element
 * field. The no-argument constructor sets a generated id, version "1.0" and a Timestamp child
 * holding the current time; the Element constructor wraps an existing tree instead. Reference
 * children are added, listed, found and removed by their URI attribute, compared without regard to
 * case.
 */
package com.elronor.businessprotocol.ebxml.document;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

import com.elronor.businessprotocol.ebxml.document.soap.SoapEnvelope;
import com.elronor.businessprotocol.ebxml.document.xmldsig.Reference2;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtils;
import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;

/**
 * Represents an ebXML DeliveryReceipt element.
 */
public class DeliveryReceiptMessage extends AbstractXmlElement
{
	public DeliveryReceiptMessage()
	{
		super();
		element = DocumentHelper.createElement(new QName("DeliveryReceipt", SoapEnvelope.EB_NS));
		
		element.addAttribute(new QName("id", SoapEnvelope.EB_NS), EbxmlUtils.newVmid());			
		element.addAttribute(new QName("version", SoapEnvelope.EB_NS), "1.0");				
		Element timestamp = element.addElement(new QName("Timestamp", SoapEnvelope.EB_NS));
		timestamp.setText(EbxmlUtils.currentTimestamp());
	}
	
	public DeliveryReceiptMessage(Element element)
	{
		super(element);
	}	
	
	public void setId(String id)
	{
		// dom4j addAttribute overwrites the generated id when the attribute already exists; a null
		// id removes it.
		element.addAttribute(new QName("id", SoapEnvelope.EB_NS), id);
	}
	
	public String getId()
	{
		String id = null;
		Attribute attrib = element.attribute("id");
		if(attrib != null) id = attrib.getValue();
		return(id);
	}

	public String getVersion()
	{
		String value = null;
		Attribute attrib = element.attribute("version");
		if(attrib != null) value = attrib.getValue();
		return(value);
	}	
	public String getTimestamp()
	{
		String value = null;
		Element element = this.element.element("Timestamp");
		if(element != null) value = element.getText();
		return(value);
	}
	
	public void setTimestamp(String timestamp)
	{
		Element temp = element.element("Timestamp");
		// Adds a Timestamp child only when one is missing, as can happen for a wrapped element, so
		// repeated calls keep a single Timestamp.
		if(temp == null) temp = element.addElement(new QName("Timestamp", SoapEnvelope.EB_NS));
		temp.setText(timestamp);
	}	
	
	/**
	 * Adds the <code>Reference</code> element of <code>reference</code> as a child element.
	 */
	public void addReference(Reference2 reference)
	{
		// The caller's element itself is attached, not a copy; dom4j rejects a node that already
		// has a parent, and later edits through reference change this receipt.
		if(reference != null) element.add(reference.getElement());
	}
	
	public Reference2 findReference(String uri)
	{		
		Reference2 result = null;
		List children = element.elements("Reference");
		int size = children.size();				
		
		for(int i = 0; i < size; i++)
		{
			Element child = (Element)children.get(i);
			if(child != null) 
			{
				Attribute attrib = child.attribute("URI");
				if(attrib != null) 
				{
					String value = attrib.getText();
					if(value != null)
					{
						// A case-insensitive match, e.g. "cid:A" finds URI="CID:a"; a null uri
						// matches nothing, so the method then returns null.
						if(value.equalsIgnoreCase(uri)) 
						{
							result = new Reference2(child);
							// Forcing i to size stops the scan at the first match.
							i = size;
						}
					} 
				}
			}					
		}
		return(result);
	}
	
	public List getReferences()
	{				
		List children = element.elements("Reference");
		int size = children.size();
		// A fresh list, empty rather than null when no Reference children exist.
		List result = new ArrayList(size);
		
		for(int i = 0; i < size; i++)
		{
			Element child = (Element)children.get(i);
			if(child != null) result.add(new Reference2(child));
		}
		return(result);
	}
	
	
	public void removeReference(String uri)
	{
		List children = element.elements("Reference");
		int size = children.size();	
		Element toBeDeleted = null;
		
		for(int i = 0; i < size; i++)
		{
			Element child = (Element)children.get(i);
			if(child != null) 
			{
				Attribute attrib = child.attribute("URI");
				if(attrib != null)
				{
					String value = attrib.getText();
					if(value != null) 
					{
						if(value.equalsIgnoreCase(uri))
						{
							i = size;
							toBeDeleted = child;							
						}
					}
				}		
			}			
		}
		
		// Removal waits until the scan ends and affects only the first child whose URI matches.
		if(toBeDeleted != null) element.remove(toBeDeleted);
		return;
	}	
}
