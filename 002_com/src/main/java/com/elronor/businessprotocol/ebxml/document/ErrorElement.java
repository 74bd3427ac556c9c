package com.elronor.businessprotocol.ebxml.document;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

import com.elronor.businessprotocol.ebxml.document.soap.SoapEnvelope;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtils;
import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;

/**
 * Represents an <code>ebXML</code> <code>Error</code> element within the <code>ErrorList</code>
 * An <code>Error</code> element has the following attributes:<br>
 * <b>id</b>Unique Error identifier<br>
 * <b>codeContext</b>URI that indicates the namespace context for the <code>errorCode</code><br>
 * <b>errorCode</b>Indicates processing error<br>
 * <b>severity</b>Indicates the severity of the error<br>
 * <b>location</b>XPATH style location of element with which error is associated<br>
 */
public class ErrorElement extends AbstractXmlElement
{
	/**
	 * The *Code strings are errorCode attribute values; the *Message strings are their
	 * descriptions.
	 */
	public static final String valueNotRecognizedCode = "ValueNotRecognized";
	public static final String valueNotRecognizedMessage = "Element content or attribute value not recognized.";
	
	public static final String notSupportedCode = "NotSupported";
	public static final String notSupportedMessage = "Element or attribute not supported";
	
	public static final String inconsistentCode = "Inconsistent";
	public static final String inconsistentMessage = "Element content or attribute value inconsistent with other elements or attributes.";
	
	public static final String otherXmlCode = "OtherXml";
	public static final String otherXmlMessage = "Other error in an element content or attribute value.";
	
	public static final String deliveryFailureCode = "DeliveryFailure";
	public static final String deliveryFailureMessage = "Message Delivery Failure";
	
	public static final String timeToLiveExpiredCode = "TimeToLiveExpired";
	public static final String timeToLiveExpiredMessage = "Message Time To Live Expired";
	
	public static final String securityFailureCode = "SecurityFailure";
	public static final String securityFailureMessage = "Message Security Checks Failed";
	
	/**
	 * MimeProblem pairs with the URI resolve message; both map to 109.
	 */
	public static final String mimeProblemCode = "MimeProblem";	
	public static final String uriResolveErrorMessage = "URI resolve error";
	
	public static final String unknownCode = "Unknown";
	public static final String unknownErrorMessage = "Unknown Error";
	
	/**
	 * Has a number (108) in getMessageForCode but no code name, so getCodeForName never returns
	 * 108.
	 */
	public static final String soapFaultMessage = "SOAP Fault";
		
	public static final String warningSeverity = "Warning";
	public static final String errorSeverity = "Error";
	
	/**
	 * Creates an empty Error element with all of the mandatory attributes initialized.
	 */	
	public ErrorElement()
	{
		super();
		element = DocumentHelper.createElement(new QName("Error", SoapEnvelope.EB_NS));
		element.addAttribute(new QName("id", SoapEnvelope.EB_NS), EbxmlUtils.newVmid());
		element.addAttribute(new QName("codeContext", SoapEnvelope.EB_NS), "http://www.ebxml.org/messageServiceErrors");
		element.addAttribute(new QName("errorCode", SoapEnvelope.EB_NS), "");
		element.addAttribute(new QName("severity", SoapEnvelope.EB_NS), "Warning");
		element.addAttribute(new QName("location", SoapEnvelope.EB_NS), "");
		element.addAttribute(new QName("lang", SoapEnvelope.XML_NS), "us-en");
	}
	
	/**
	 * Creates a new Error element with all of the mandatory attributes initialized to the specified values.
	 * @param errorCode  The error code for this error.
	 * @param severity  The severity of this error, see above for supported values.
	 * @param location  XPATH style location of element with which this error is associated.
	 */
	public ErrorElement(String errorCode, String severity, String location)
	{
		this();
		// setSeverity throws for anything but exactly "Error" or "Warning", so this constructor
		// throws on such a severity.
		setErrorCode(errorCode);
		setSeverity(severity);
		setLocation(location);
	}
	
	/**
	 * Creates an <code>ErrorElement</code> based on the specified <code>DOM4J</code> <code>Element</code>.
	 */	
	public ErrorElement(Element element)
	{
		super(element);
	}

	/**
	 * Maps the numbers 100 to 109 to descriptions. Any other number gives the Unknown text, for
	 * example 42 gives "Unknown Error" and 109 gives "URI resolve error".
	 */
	public static String getMessageForCode(int code)
	{
		String result = null;
		
		switch(code)
		{
			case 100:
				result = valueNotRecognizedMessage;
				break;
			case 101:
				result = notSupportedMessage;
				break;
			case 102:
				result = inconsistentMessage;
				break;
			case 103:
				result = otherXmlMessage;
				break;
			case 104:
				result = deliveryFailureMessage;
				break;
			case 105:
				result = timeToLiveExpiredMessage;
				break;
			case 106:
				result = securityFailureMessage;
				break;
			case 107:
				result = unknownErrorMessage;
				break;
			case 108:
				result = soapFaultMessage;
				break;
			case 109:
				result = uriResolveErrorMessage;
				break;
			default:
				result = unknownErrorMessage;	
		}
		return(result);
	}
	
	/**
	 * Names match ignoring case; an unmatched name gives 107 (Unknown). A null name throws
	 * NullPointerException. For example, "mimeproblem" gives 109, which getMessageForCode turns
	 * into "URI resolve error".
	 */
	public static int getCodeForName(String name)
	{
		int result = 107;
		
		if(name.equalsIgnoreCase(deliveryFailureCode)) result = 104;
		
		else if(name.equalsIgnoreCase(inconsistentCode)) result = 102;
		
		else if(name.equalsIgnoreCase(notSupportedCode)) result = 101;
		
		else if(name.equalsIgnoreCase(otherXmlCode)) result = 103;
		
		else if(name.equalsIgnoreCase(securityFailureCode)) result = 106;
		
		else if(name.equalsIgnoreCase(timeToLiveExpiredCode)) result = 105;
		
		else if(name.equalsIgnoreCase(valueNotRecognizedCode)) result = 100;
		
		else if(name.equalsIgnoreCase(mimeProblemCode)) result = 109;
		
		else result = 107;
		
		return(result);
	}
	
	/**
	 * Method used to set the <code>id</code> attribute
	 */	
	public void setId(String id)
	{
		// dom4j's addAttribute replaces the existing id attribute.
		element.addAttribute(new QName("id", SoapEnvelope.EB_NS), id);
	}
	
	/**
	 * Used to retrieve the <code>id</code> attribute value
	 */	
	public String getId()
	{
		String id = null;
		Attribute attrib = element.attribute("id");
		if(attrib != null) id = attrib.getValue();
		return(id);
	}
	
	/**
	 * Used to set the <code>severity</code> attribute.
	 * @throws  IllegalArgumentException  Error is thrown if value other than Warning or Error is used as a parameter.
	 */
	public void setSeverity(String severity)
	{
		// Match is case-sensitive: "warning" or a null value throws IllegalArgumentException and
		// leaves the attribute unchanged.
		if(severity != null && (severity.equals(errorSeverity) || severity.equals(warningSeverity)) ) 
		{
			Attribute attrib = element.attribute("severity");
			if(attrib == null) 
			{
				element.addAttribute(new QName("severity", SoapEnvelope.EB_NS), severity);
			}
			else
			{
				attrib.setValue(severity);
			}
		}
		else
		{
			throw new IllegalArgumentException("Invalid value for severity");
		}
	}
	
	/**
	 * Retrieves the <code>severity</code> attribute.
	 */
	public String getSeverity()
	{
		String value = null;
		Attribute attrib = element.attribute("severity");
		if(attrib != null) value = attrib.getValue();
		return(value);
	}
	
	/**
	 * Used to set the <code>location</code> attribute.
	 * @param value  An XPATH expression specifying to which element within the document the error is associated if any.
	 */
	public void setLocation(String value)
	{
		Attribute attrib = element.attribute("location");
		if(attrib == null) 
		{
			element.addAttribute(new QName("location", SoapEnvelope.EB_NS), value);
		}
		else
		{
			attrib.setValue(value);
		}
	}
	
	/**
	 * Retrieves the <code>location</code>
	 */
	public String getLocation()
	{
		String value = null;
		Attribute attrib = element.attribute("location");
		if(attrib != null) value = attrib.getValue();
		return(value);
	}
	
	/**
	 * Used to set the <code>errorCode</code> attribute.
	 */
	public void setErrorCode(String value)
	{
		Attribute attrib = element.attribute("errorCode");
		if(attrib == null) 
		{
			element.addAttribute(new QName("errorCode", SoapEnvelope.EB_NS), value);
		}
		else
		{
			attrib.setValue(value);
		}
	}
	
	/**
	 * Retrieves the <code>errorCode</code> attribute
	 */
	public String getErrorCode()
	{
		String value = null;
		Attribute attrib = element.attribute("errorCode");
		if(attrib != null) value = attrib.getValue();
		return(value);
	}
	
	/**
	 * Sets the element's text content, typically one of the *Message descriptions.
	 */
	public void setText(String value)
	{
		element.setText(value);
	}
	
	public String getText()
	{
		return(element.getText());
	}
}
