/*
 * Wraps an element carrying uri and type attributes and returns each value as stored, or null when
 * the element lacks it. The URI is not parsed or validated.
 */
package com.elronor.businessprotocol.ebxml.cpa.document;

import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;

import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * Representation of ebXML URIReference class
 */
public class UriReference extends AbstractXmlElement {

public UriReference( Element srcElem) {
	super( srcElem );
}

/* **********************   Public Methods *********************** */
public String getUri() {
	String retval = null;
	Attribute attr = element.attribute("uri");
	if (attr != null) retval = attr.getValue();
	return retval;
}

public String getType() {
	String retval = null;
	Attribute attr = element.attribute("type");
	if (attr != null) retval = attr.getValue();
	return retval;
}

}
