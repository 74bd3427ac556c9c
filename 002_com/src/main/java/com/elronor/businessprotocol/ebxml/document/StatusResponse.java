/*
 * Builds or wraps an ebXML StatusResponse element. Its id, version and messageStatus are
 * ebXML-namespace attributes, while RefToMessageId and Timestamp are child elements holding text.
 * Only messageStatus is checked when it is updated; every other value is stored as given.
 */
package com.elronor.businessprotocol.ebxml.document;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

import com.elronor.businessprotocol.ebxml.document.soap.SoapEnvelope;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtils;
import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;

public class StatusResponse extends AbstractXmlElement
{
	/**
	 * The only values setMessageStatus accepts.
	 */
	public static final String UN_AUTHORIZED = "UnAuthorized";
	public static final String NOT_RECOGNIZED = "NotRecognized";
	public static final String RECEIVED = "Received";

	/**
	 * A new response is marked RECEIVED and gets a generated unique id, version "1.0", an empty
	 * RefToMessageId and a Timestamp taken from EbxmlUtils.currentTimestamp() at construction
	 * time.
	 */
	public StatusResponse()
	{
		element = DocumentHelper.createElement(new QName("StatusResponse", SoapEnvelope.EB_NS));
		element.addAttribute(new QName("id", SoapEnvelope.EB_NS), EbxmlUtils.generateUniqueId());
		element.addAttribute(new QName("version", SoapEnvelope.EB_NS), "1.0");
		element.addAttribute(new QName("messageStatus", SoapEnvelope.EB_NS), RECEIVED);
		element.addElement(new QName("RefToMessageId", SoapEnvelope.EB_NS));
		element.addElement(new QName("Timestamp", SoapEnvelope.EB_NS)).setText(EbxmlUtils.currentTimestamp());

	}

	public StatusResponse(Element element)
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

	public void setMessageStatus(String messageStatus)
	{
		// Example: null or "" fails here, "Pending" fails the next check with "Invalid attribute
		// value: Pending", and "Received" is stored, replacing the current value. The comparison
		// is case-sensitive, so "received" is rejected.
		if(messageStatus == null || messageStatus.length() == 0)
		{
			throw new IllegalArgumentException("status cannot be null or empty");
		}
		if(!(messageStatus.equals(UN_AUTHORIZED) || messageStatus.equals(NOT_RECOGNIZED) || messageStatus.equals(RECEIVED)))
		{
			throw new IllegalArgumentException("Invalid attribute value: " + messageStatus);
		}
		element.addAttribute(new QName("messageStatus", SoapEnvelope.EB_NS), messageStatus);
	}

	public String getMessageStatus()
	{
		String ret = null;
		Attribute attr = element.attribute("messageStatus");
		if(attr != null)
		{
			ret = attr.getValue();
		}
		return ret;
	}

	public String getTimestamp()
	{
		String ret = null;
		Element element2 = element.element("Timestamp");
		if(element2 != null)
		{
			ret = element2.getText();
		}
		return ret;
	}

	public void setTimestamp(String timestamp)
	{
		// Creates the Timestamp child if it is missing. A child added this way goes after any
		// existing children, and setText replaces earlier text.
		Element element2 = element.element("Timestamp");
		if(element2 == null)
		{
			element2 = element.addElement(new QName("Timestamp", SoapEnvelope.EB_NS));
		}
		element2.setText(timestamp);
	}
}
