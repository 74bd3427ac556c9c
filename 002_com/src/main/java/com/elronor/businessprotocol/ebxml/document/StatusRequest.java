/*
 * Builds or wraps an ebXML StatusRequest element. Its id and version live in ebXML-namespace
 * attributes, and the referenced message id is the text of a RefToMessageId child.
 */
package com.elronor.businessprotocol.ebxml.document;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

import com.elronor.businessprotocol.ebxml.document.soap.SoapEnvelope;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtils;
import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;

public class StatusRequest extends AbstractXmlElement
{
	/**
	 * Status values that match those in StatusResponse. This class stores no status and none of
	 * its methods reads them.
	 */
	public static final String UN_AUTHORIZED = "UnAuthorized";
	public static final String NOT_RECOGNIZED = "NotRecognized";
	public static final String RECEIVED = "Received";

	/**
	 * A new request gets a generated unique id, version "1.0" and an empty RefToMessageId child
	 * ready for setRefToMessageId.
	 */
	public StatusRequest()
	{
		element = DocumentHelper.createElement(new QName("StatusRequest", SoapEnvelope.EB_NS));
		element.addAttribute(new QName("id", SoapEnvelope.EB_NS), EbxmlUtils.generateUniqueId());
		element.addAttribute(new QName("version", SoapEnvelope.EB_NS), "1.0");
		element.addElement(new QName("RefToMessageId", SoapEnvelope.EB_NS));
	}

	public StatusRequest(Element element)
	{
		super(element);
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

	public void setRefToMessageId(String refToMessageId)
	{
		// The child is created if missing, so setting also works on a wrapped element that lacks
		// it. setText replaces any previous text.
		Element element2 = element.element("RefToMessageId");
		if(element2 == null)
		{
			element2 = element.addElement(new QName("RefToMessageId", SoapEnvelope.EB_NS));
		}
		element2.setText(refToMessageId);
	}

	public String getRefToMessageId()
	{
		String ret = null;
		Element element2 = element.element("RefToMessageId");
		if(element2 != null)
		{
			ret = element2.getText();
		}
		return ret;
	}
}
