/*
 * Wraps a dom4j element for a SOAP Header, either creating a new empty Header in the SOAP envelope
 * namespace or wrapping an existing element.
 */
package com.elronor.businessprotocol.ebxml.document.soap;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;

/**
* This class represents a SOAP Header.
*/
public class SoapHeader extends AbstractXmlElement
{
	public static final String HEADER_NAME = "Header";
	
	public SoapHeader() {
		element = DocumentHelper.createElement(new QName(HEADER_NAME, SoapEnvelope.SOAP_NS));
	}

	/**
	 * Wraps the given element as it stands instead of creating a new one.
	 */
	public SoapHeader(Element elem) {
		super(elem);
	}
}
