/*
 * Builds or wraps an ebXML QualityOfServiceInfo element whose whole state is three attributes in
 * the ebXML namespace: deliverySemantics, messageOrderSemantics and deliveryReceiptRequested.
 * Constructors create the element or wrap a given one, getters read each attribute, and setters
 * overwrite it.
 */
package com.elronor.businessprotocol.ebxml.document;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

import com.elronor.businessprotocol.ebxml.document.soap.SoapEnvelope;
import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;

public class QualityOfServiceInfo extends AbstractXmlElement
{
	/**
	 * Candidate attribute values for callers. Neither the constructors nor the setters compare a
	 * value with these constants, so any string is stored.
	 */
	public static final String ONCE_AND_ONLY_ONCE = "OnceAndOnlyOnce";
	public static final String BEST_EFFORT = "BestEffort";

	public static final String SIGNED = "Signed";
	public static final String UNSIGNED = "Unsigned";
	public static final String NONE = "None";
	public static final String GUARANTEED = "Guaranteed";
	public static final String NOT_GUARANTEED = "NotGuaranteed";

	/**
	 * Creates the element with all three attributes already present, each set to the empty string.
	 */
	public QualityOfServiceInfo()
	{
		element = DocumentHelper.createElement(new QName("QualityOfServiceInfo", SoapEnvelope.EB_NS));
		element.addAttribute(new QName("deliverySemantics", SoapEnvelope.EB_NS), "");
		element.addAttribute(new QName("messageOrderSemantics", SoapEnvelope.EB_NS), "");
		element.addAttribute(new QName("deliveryReceiptRequested", SoapEnvelope.EB_NS), "");
	}

	/**
	 * Arguments are stored as given. Under dom4j's addAttribute, a null value leaves that
	 * attribute off the element.
	 */
	public QualityOfServiceInfo(String deliverySemantics, String messageOrderSemantics, String deliveryReceiptRequested)
	{
		element = DocumentHelper.createElement(new QName("QualityOfServiceInfo", SoapEnvelope.EB_NS));
		element.addAttribute(new QName("deliverySemantics", SoapEnvelope.EB_NS), deliverySemantics);
		element.addAttribute(new QName("messageOrderSemantics", SoapEnvelope.EB_NS), messageOrderSemantics);
		element.addAttribute(new QName("deliveryReceiptRequested", SoapEnvelope.EB_NS), deliveryReceiptRequested);
	}

	public QualityOfServiceInfo(Element element)
	{
		super(element);
	}

	/**
	 * Returns null when the attribute is absent, as on a wrapped element that lacks it.
	 */
	public String getDeliverySemantics()
	{
		String ret = null;
		Attribute attr = element.attribute("deliverySemantics");
		if(attr != null)
		{
			ret = attr.getValue();
		}
		return ret;
	}

	public String getMessageOrderSemantics()
	{
		String ret = null;
		Attribute attr = element.attribute("messageOrderSemantics");
		if(attr != null)
		{
			ret = attr.getValue();
		}
		return ret;
	}

	public String getDeliveryReceiptRequested()
	{
		String ret = null;
		Attribute attr = element.attribute("deliveryReceiptRequested");
		if(attr != null)
		{
			ret = attr.getValue();
		}
		return ret;
	}

	/**
	 * Reuses the qualified name from the constructors, so addAttribute replaces the current value
	 * instead of adding a second attribute, and a null value removes it.
	 */
	public void setDeliverySemantics(String deliverySemantics)
	{
		element.addAttribute(new QName("deliverySemantics", SoapEnvelope.EB_NS), deliverySemantics);
	}

	public void setMessageOrderSemantics(String messageOrderSemantics)
	{
		element.addAttribute(new QName("messageOrderSemantics", SoapEnvelope.EB_NS), messageOrderSemantics);
	}

	public void setDeliveryReceiptRequested(String deliveryReceiptRequested)
	{
		element.addAttribute(new QName("deliveryReceiptRequested", SoapEnvelope.EB_NS), deliveryReceiptRequested);
	}
}
