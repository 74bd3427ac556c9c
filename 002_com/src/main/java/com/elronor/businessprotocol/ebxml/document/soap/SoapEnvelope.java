package com.elronor.businessprotocol.ebxml.document.soap;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;

/**
* This class represents a SOAP envelope.
*/
public class SoapEnvelope extends AbstractXmlElement
{
	/**
	* name of the SOAP Envelope element
	*/
	public static final String ENVELOPE_NAME = "Envelope";
	
	/**
	* The SOAP namespace 
	*/
	public static Namespace SOAP_NS = new Namespace("SOAP-ENV", "http://schemas.xmlsoap.org/soap/envelope/");

	/**
	* The XML namespace
	*/
	public static Namespace XML_NS = new Namespace("xml", "http://www.w3.org/XML/1998/namespace");

	/**
	* The XML Schema instance
	*/
	public static Namespace XSI_NS = new Namespace("xsi", "http://www.w3.org/2000/10/XMLSchema-instance");

	/**
	* The XLink namespace
	*/
	public static Namespace XLINK_NS = new Namespace("xlink", "http://www.w3.org/1999/xlink");

	/**
	* The ebXML message header namespace
	*/
	public static Namespace EB_NS = new Namespace("eb", "http://www.ebxml.org/namespaces/messageHeader");

	/**
	* Constructs a new SOAP Envelope element with the appropriate namespaces and schema location
	*/
	public SoapEnvelope() {
		// XLINK, XSI and XML prefixes are declared on the root so any descendant can use them.
		// EB_NS is not declared here.
		element = DocumentHelper.createElement(new QName(ENVELOPE_NAME, SOAP_NS));
		element.add(SoapEnvelope.XLINK_NS);
		element.add(SoapEnvelope.XSI_NS);
		element.add(SoapEnvelope.XML_NS);
		// schemaLocation pairs a namespace URI with its schema location, separated by a single
		// space.
		element.addAttribute(new QName("schemaLocation", SoapEnvelope.XSI_NS), "http://schemas.xmlsoap.org/soap/envelope/ http://ebxml.org/project_teams/transport/envelope.xsd");
	} 

	/**
	* Constructs a Soap Envelope object from a dom4j Element
	* @param elem dom4j element object
	*/
	public SoapEnvelope(Element elem) {
		// Wraps an existing element as it is. No namespaces or schemaLocation are added.
		super(elem);
	} 
}
