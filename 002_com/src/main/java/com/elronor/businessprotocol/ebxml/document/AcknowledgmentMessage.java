/*
 * Builds and edits an ebXML Acknowledgment header element, held as a dom4j tree in the inherited
 * element field. The no-argument constructor fills in the Timestamp child and the mustUnderstand,
 * actor, version and id attributes. The other constructors either wrap an existing element or run
 * the no-argument constructor first and then append a From child. The getters read attributes by
 * name and return null when they are absent. The Reference methods scan the Reference children and
 * match their URI attribute without regard to case.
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
 * Represents an ebXML Acknowledgment element within the SOAP header
 */
public class AcknowledgmentMessage extends AbstractXmlElement
{
	public static final String acknowledgmentNamespace = "http://www.ebxml.org/namespaces/messageService/MessageAcknowledgment";
		
	public AcknowledgmentMessage()
	{
		super();
		element = DocumentHelper.createElement(new QName("Acknowledgment", SoapEnvelope.EB_NS));
		
		Element timestamp = element.addElement(new QName("Timestamp", SoapEnvelope.EB_NS));
		timestamp.setText(EbxmlUtils.currentTimestamp());
		// mustUnderstand and actor go in the SOAP namespace, while version and id go in the ebXML
		// namespace; each new instance gets a freshly generated id.
		element.addAttribute(new QName("mustUnderstand", SoapEnvelope.SOAP_NS), "1");
		element.addAttribute(new QName("actor", SoapEnvelope.SOAP_NS), "http://schemas.xmlsoap.org/soap/actor/next");			
		element.addAttribute(new QName("version", SoapEnvelope.EB_NS), "1.0");				
		element.addAttribute(new QName("id", SoapEnvelope.EB_NS), EbxmlUtils.newVmid());
	}
	
	public AcknowledgmentMessage(Element element)
	{
		super(element);
	}
	
	public AcknowledgmentMessage(PartyId fromPartyId)
	{
		this();
		// Because this() runs first, From is appended after the Timestamp child.
		element.add((new From(fromPartyId)).getElement());
	}

	public AcknowledgmentMessage(String roleName)
	{
		this();
		element.add((new From(roleName)).getElement());
	}
		
	public void setId(String id)
	{
		// dom4j addAttribute replaces the value when an attribute with this QName already exists,
		// so the generated id is overwritten rather than duplicated; passing null removes the
		// attribute.
		element.addAttribute(new QName("id", SoapEnvelope.EB_NS), id);
	}
	
	public void setVersion(String version)
	{
		Attribute attrib = element.attribute("version");
		if(attrib == null) 
		{
			// Reached only when the element has no version attribute, which can happen for an
			// element wrapped from parsed XML.
			element.addAttribute(new QName("version", SoapEnvelope.EB_NS), version);
		}
		else
		{
			attrib.setValue(version);
		}
	}
	
	public void setTimestamp(String timestamp)
	{
		Element temp = element.element("Timestamp");
		// A Timestamp child is created only when none exists; otherwise only its text is replaced,
		// so the element never holds two Timestamps.
		if(temp == null) temp = element.addElement(new QName("Timestamp", SoapEnvelope.EB_NS));
		temp.setText(timestamp);
	}	
	
	public void setMustUnderstand()
	{
		element.addAttribute(new QName("mustUnderstand", SoapEnvelope.SOAP_NS), "1");
	}
	
	public void setActor(String actor)
	{
		// A null actor leaves any current actor attribute in place instead of removing it.
		if(actor != null) element.addAttribute(new QName("actor", SoapEnvelope.SOAP_NS), actor);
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
	
	public String getMustUnderstand()
	{
		String value = null;
		Attribute attrib = element.attribute("mustUnderstand");
		if(attrib != null) value = attrib.getValue();
		return(value);
	}
	
	public String getActor()
	{
		String value = null;
		Attribute attrib = element.attribute("actor");
		if(attrib != null) value = attrib.getValue();
		return(value);
	}				
	
	/**
	 * Adds the <code>Reference</code> child element
	 * This method copies the <code>reference</code> element and adds the copy as the child element.
	 */
	public void addReference(Reference2 reference)
	{
		// A copy is added, so the caller's Reference element keeps its own parent, and later edits
		// to reference do not reach this header.
		if(reference != null) element.add(reference.getElement().createCopy());
	}
	
	public Reference2 findReference(String uri)
	{		
		Reference2 result = null;
		// Only Reference children are scanned; the first whose URI equals uri ignoring case wins,
		// e.g. "CID:Part1" matches "cid:part1".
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
						// equalsIgnoreCase returns false for a null uri, so a null argument always
						// yields a null result.
						if(value.equalsIgnoreCase(uri)) 
						{
							result = new Reference2(child);
							// Setting i to size ends the loop at the first match.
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
		// The result is a new list in document order; it is empty, not null, when there are no
		// Reference children.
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
		
		// Only the first matching child is removed, and only after the scan has finished.
		if(toBeDeleted != null) element.remove(toBeDeleted);
		return;
	}	
}
