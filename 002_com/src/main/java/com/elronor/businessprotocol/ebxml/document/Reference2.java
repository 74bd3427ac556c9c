/*
 * Builds or wraps an ebXML Reference element that points at a message part through XLink
 * attributes, with optional Schema and Description children. Attributes are written with
 * addAttribute, which replaces an existing value of the same qualified name. setSchemaLocation
 * keeps Schema at index 0 and setDescription keeps Description at index 1, and each creates its
 * child only on first use.
 */
package com.elronor.businessprotocol.ebxml.document;

import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

import com.elronor.businessprotocol.ebxml.document.soap.SoapEnvelope;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtils;
import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;

public class Reference2 extends AbstractXmlElement
{
	/**
	 * A new reference gets a generated unique id, XLink type "simple" and an empty href until
	 * setHref is called.
	 */
	public Reference2()
	{
		element = DocumentHelper.createElement(new QName("Reference", SoapEnvelope.EB_NS));
		element.addAttribute(new QName("id", SoapEnvelope.EB_NS), EbxmlUtils.generateUniqueId());
		element.addAttribute(new QName("type", SoapEnvelope.XLINK_NS), "simple");
		element.addAttribute(new QName("href", SoapEnvelope.XLINK_NS), "");
	}

	/**
	 * A null href leaves the empty href from the default constructor, because setHref ignores
	 * null.
	 */
	public Reference2(String href)
	{
		this();
		setHref(href);
	}

	public Reference2(Element element)
	{
		super(element);
	}

	public void setType(String type)
	{
		element.addAttribute(new QName("type", SoapEnvelope.XLINK_NS), type);
	}

	public String getType()
	{
		String ret = null;
		Attribute attr = element.attribute("type");
		if(attr != null)
		{
			ret = attr.getValue();
		}
		return ret;
	}

	public void setId(String id)
	{
		element.addAttribute(new QName("id", SoapEnvelope.EB_NS), id);
	}

	public String getId()
	{
		String ret = null;
		Attribute attr = element.attribute("id");
		if(attr != null)
		{
			ret = attr.getValue();
		}
		return ret;
	}

	/**
	 * Example: "part1" is stored as "cid:part1", while "cid:part1" is kept unchanged.
	 */
	public void setHref(String href)
	{
		if(href != null)
		{
			// the href is always stored as a content-id URL
			if(!href.startsWith("cid:")) href = "cid:" + href;
			element.addAttribute(new QName("href", SoapEnvelope.XLINK_NS), href);
		}
	}

	public String getHref()
	{
		String ret = null;
		Attribute attr = element.attribute("href");
		if(attr != null)
		{
			ret = attr.getValue();
		}
		return ret;
	}

	public void setRole(String role)
	{
		element.addAttribute(new QName("role", SoapEnvelope.XLINK_NS), role);
	}

	public String getRole()
	{
		String ret = null;
		Attribute attr = element.attribute("role");
		if(attr != null)
		{
			ret = attr.getValue();
		}
		return ret;
	}

	public void setSchemaLocation(String schemaLocation)
	{
		// A missing Schema is created with location "" and version "1.0" and put first. Its
		// location is then overwritten below, whether the child is new or was already there.
		Element element2 = element.element("Schema");
		if(element2 == null)
		{
			element2 = (new Schema()).getElement();
			List list = element.elements();
			if(list != null)
			{
				if(list.size() > 0)
				{
					list.add(0, element2);
				}
				else
				{
					list.add(element2);
				}
			}
			else
			{
				element.add(element2);
			}
		}
		element2.addAttribute(new QName("location", SoapEnvelope.EB_NS), schemaLocation);
	}

	public String getSchemaLocation()
	{
		String ret = null;
		Element element2 = element.element("Schema");
		if(element2 != null)
		{
			Attribute attr = element2.attribute("location");
			if(attr != null)
			{
				ret = attr.getValue();
			}
		}
		return ret;
	}

	public void setDescription(String description)
	{
		Element element2 = element.element("Description");
		if(element2 == null)
		{
			element2 = DocumentHelper.createElement(new QName("Description", SoapEnvelope.EB_NS));
			// Example: with only a Schema child (size 1), Description is appended and lands at
			// index 1. With no children it lands at index 0, and with two or more it is inserted
			// at index 1.
			List list = element.elements();
			if(list != null)
			{
				if(list.size() > 1)
				{
					list.add(1, element2);
				}
				else
				{
					list.add(element2);
				}
			}
			else
			{
				element.add(element2);
			}
		}
		element2.setText(description);
	}

	public String getDescription()
	{
		String ret = null;
		Element element2 = element.element("Description");
		if(element2 != null)
		{
			ret = element2.getText();
		}
		return ret;
	}
}
