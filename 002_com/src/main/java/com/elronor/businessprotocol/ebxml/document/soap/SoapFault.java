package com.elronor.businessprotocol.ebxml.document.soap;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;

/**
* This class represents a SOAP Fault.
*/
public class SoapFault extends AbstractXmlElement
{
	/**
	 * Child lookups use these bare names, while new children are created in SOAP_NS.
	 */
	public static final String FAULT_NAME = "Fault";
	public static final String FAULT_CODE_NAME = "faultcode";
	public static final String FAULT_STRING_NAME = "faultstring";
	public static final String FAULT_ACTOR_NAME = "faultactor";
	public static final String DETAIL_NAME = "detail";

	public static final String SOAP_ENV_PREFIX = "SOAP-ENV";
	/**
	 * These codes keep their SOAP-ENV prefix because they are written as faultcode text. They are
	 * not final, so reassigning one changes every later use.
	 */
	public static String VERSION_MISMATCH = "SOAP-ENV:VersionMismatch";
	public static String MUST_UNDERSTAND = "SOAP-ENV:MustUnderstand";
	public static String CLIENT_CODE = "SOAP-ENV:Client";
	public static String SERVER_CODE = "SOAP-ENV:Server";
	public static String PROTOCOL_CODE = "SOAP-ENV:Protocol";

	/**
	* Constructs a new SOAP Fault element
	*/
	public SoapFault() 
	{
		// Children are created in the order faultcode, faultstring, faultactor, detail. The
		// setters only append a child that is missing, so a wrapped Fault may end up in a
		// different order.
		element = DocumentHelper.createElement(
			new QName(FAULT_NAME, SoapEnvelope.SOAP_NS));
		element.addElement(new QName(FAULT_CODE_NAME, SoapEnvelope.SOAP_NS));
		element.addElement(new QName(FAULT_STRING_NAME, SoapEnvelope.SOAP_NS));
		element.addElement(new QName(FAULT_ACTOR_NAME, SoapEnvelope.SOAP_NS));
		element.addElement(new QName(DETAIL_NAME, SoapEnvelope.SOAP_NS));
	}

	/**
	* Constructs a SOAP Fault element from a dom4j Element object
	* @param elem dom4j Element object
	*/
	public SoapFault(Element elem) 
	{
		super(elem);
	}
	
	/**
	* set the FaultCode text field
	* @param code the string content for the faultcode element
	*/
	public void setFaultCode(String code) 
	{
		// Reuses the existing child, so repeated calls replace the text instead of adding a second
		// faultcode.
		Element elem = element.element(FAULT_CODE_NAME);

		if (elem == null) 
		{
			elem = element.addElement(new QName(FAULT_CODE_NAME, SoapEnvelope.SOAP_NS));
		}
		elem.setText(code);
	}

	/**
	* get the FaultCode text field
	* @return the faultcode text value
	*/
	public String getFaultCode() 
	{
		String value = null;
		// Returns null when the child is missing, and an empty string when it exists without text.
		Element elem = element.element(FAULT_CODE_NAME);
		if (elem != null) 
		{
			value = elem.getText();
		}
		return value;
	}
	
	/**
	* set the FaultString text field
	* @param faultString the string content for the faultstring element
	*/
	public void setFaultString(String faultString) 
	{
		Element elem = element.element(FAULT_STRING_NAME);

		if (elem == null) 
		{
			elem = element.addElement(new QName(FAULT_STRING_NAME, SoapEnvelope.SOAP_NS));
		}
		elem.setText(faultString);
	}

	/**
	* get the FaultString text field
	* @return the faultString text value
	*/
	public String getFaultString() 
	{
		String value = null;
		Element elem = element.element(FAULT_STRING_NAME);
		if (elem != null) 
		{
			value = elem.getText();
		}
		return value;
	}

	/**
	* set the FaultActor text field
	* @param actor the string content for the faultActor element
	*/
	public void setFaultActor(String actor) 
	{
		Element elem = element.element(FAULT_ACTOR_NAME);

		if (elem == null) 
		{
			elem = element.addElement(new QName(FAULT_ACTOR_NAME, SoapEnvelope.SOAP_NS));
		}
		elem.setText(actor);
	}

	/**
	* get the FaultActor text field
	* @return the faultActor text value
	*/
	public String getFaultActor() 
	{
		String value = null;
		Element elem = element.element(FAULT_ACTOR_NAME);
		if (elem != null) 
		{
			value = elem.getText();
		}
		return value;
	}
	
	/**
	* set the Detail text field
	* @param detail the string content for the detail element
	*/
	public void setDetail(String detail) 
	{
		Element elem = element.element(DETAIL_NAME);

		if (elem == null) 
		{
			elem = element.addElement(new QName(DETAIL_NAME, SoapEnvelope.SOAP_NS));
		}
		elem.setText(detail);
	}

	/**
	* get the Detail field
	* @return the detail value
	*/
	public String getDetail() 
	{
		String value = null;
		// getText reads only the direct text of detail, not text inside nested elements.
		Element elem = element.element(DETAIL_NAME);
		if (elem != null) 
		{
			value = elem.getText();
		}
		return value;
	}
}
