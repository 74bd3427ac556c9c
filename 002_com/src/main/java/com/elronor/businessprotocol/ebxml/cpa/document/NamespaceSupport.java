/*
 * Wraps one NamespaceSupported element, as EbxmlBinding builds them from ReliableMessaging. The
 * namespace is the element's text, and location and version come from its attributes.
 */
package com.elronor.businessprotocol.ebxml.cpa.document;

import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;

import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * Represents the <b>Namespace</b> element within the context of a <b>ReliableMessaing</b>
 * element definition.
 */
public class NamespaceSupport extends AbstractXmlElement {

public NamespaceSupport( Element srcElem) {
	super( srcElem );
}

/* **********************   Public Methods *********************** */
public String getNamespace() {
	// Unlike the attribute getters, this returns the text exactly as stored, whitespace included,
	// with no absence check.
	return element.getText();
}

public String getLocation() {
	String retval = null;
	Attribute attr = element.attribute("location");
	if (attr != null) retval = attr.getValue();
	return retval;
}

public String getVersion() {
	String retval = null;
	Attribute attr = element.attribute("version");
	if (attr != null) retval = attr.getValue();
	return retval;
}

}
