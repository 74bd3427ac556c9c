package com.elronor.businessprotocol.ebxml.document.soap;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;

/**
* This class represents a SOAP Body
*/
public class SoapBody extends AbstractXmlElement
{
	/**
	* The name of the Body element
	*/
	public static final String BODY_NAME = "Body";
	
	/**
	* Instantiates a new element for a SOAP body
	*/
	public SoapBody() {
		// Created in SOAP_NS so that it is written as SOAP-ENV:Body.
		element = DocumentHelper.createElement(new QName(BODY_NAME, SoapEnvelope.SOAP_NS));
	} 

	/**
	* Construct a SOAP Body object from a dom4j Element
	* @param elem dom4j Element object
	*/
	public SoapBody(Element elem) {
		super(elem);
	} 

	/**
	* gets the SOAP Fault document under the body
	* @returns SoapFault object if a Fault element exists in the
	* Body element, null if there is no Fault object
	*/
	public SoapFault getFault() {
		SoapFault fault = null;
		Element elem = element.element(SoapFault.FAULT_NAME);
		if (elem != null) {
			fault = new SoapFault(elem);
		} 
		return fault;
	} 

	/**
	* sets the SOAP Fault element. If there is currently a Fault,
	* it is replaced
	* @param fault SoapFault object to set into the SoapBody object
	*/
	public void setFault(SoapFault fault) {
		// Any existing Fault is removed first, so the Body never holds two.
		Element elem = element.element(SoapFault.FAULT_NAME);

		if (elem != null) {
			element.remove(elem);
		} 
		if (fault != null) {
			// The new Fault goes after any other Body children. A null argument yields an empty
			// Fault with its four empty children.
			element.add(fault.getElement());
		} else {
			// set it to be an empty Fault
			element.add(new SoapFault().getElement());
		} 
	} 
}
