/*
 * Builds or wraps an ebXML Schema element whose location and version are kept as attributes in the
 * ebXML namespace; Reference2 creates one as its first child.
 */
package com.elronor.businessprotocol.ebxml.document;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

import com.elronor.businessprotocol.ebxml.document.soap.SoapEnvelope;
import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;

public class Schema extends AbstractXmlElement
{
	/**
	 * A new Schema starts with an empty location and version "1.0". The setters replace these
	 * values in place because they reuse the same qualified names.
	 */
	public Schema()
	{
		element = DocumentHelper.createElement(new QName("Schema", SoapEnvelope.EB_NS));
		element.addAttribute(new QName("location", SoapEnvelope.EB_NS), "");
		element.addAttribute(new QName("version", SoapEnvelope.EB_NS), "1.0");
	}

	public Schema(Element element)
	{
		super(element);
	}

	public void setLocation(String location)
	{
		element.addAttribute(new QName("location", SoapEnvelope.EB_NS), location);
	}

	public String getLocation()
	{
		String ret = null;
		Attribute attr = element.attribute("location");
		if(attr != null)
		{
			ret = attr.getValue();
		}
		return ret;
	}

	public void setVersion(String version)
	{
		element.addAttribute(new QName("version", SoapEnvelope.EB_NS), version);
	}

	public String getVersion()
	{
		String ret = null;
		Attribute attr = element.attribute("version");
		if(attr != null)
		{
			ret = attr.getValue();
		}
		return ret;
	}
}
