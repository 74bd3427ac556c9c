/*
 * Wraps a dom4j ActionBinding element and reads five attributes on demand, returning null for any
 * that is absent. The action, channelId and packageId attributes are read by plain name. The href
 * and type attributes are read by qualified name in the XLink namespace held by CpaDocument.
 */
package com.elronor.businessprotocol.ebxml.cpa.document;

import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.dom4j.QName;

/**
 * CPA Representation of ebXML CPA ActionBinding definition
 */
public class ActionBinding extends AbstractXmlElement {

public ActionBinding( Element srcElem) {
	super( srcElem );
}

/* **********************   Public Methods *********************** */
public String getAction() {
	String retval = null;
	Attribute attr = element.attribute("action");
	if (attr != null) retval = attr.getValue();
	return retval;
}

public String getChannelId() {
	String retval = null;
	Attribute attr = element.attribute("channelId");
	if (attr != null) retval = attr.getValue();
	return retval;
}

public String getPackageId() {
	String retval = null;
	Attribute attr = element.attribute("packageId");
	if (attr != null) retval = attr.getValue();
	return retval;
}

public String getHref() {
	String retval = null;
	// Matching on a QName requires both the local name and the XLink namespace URI, so an href
	// attribute bound to any other namespace is not returned.
	Attribute attr = element.attribute(new QName("href", CpaDocument.XLINK_NAMESPACE));
	if (attr != null) retval = attr.getValue();
	return retval;
}

public String getType() {
	String retval = null;
	Attribute attr = element.attribute(new QName("type", CpaDocument.XLINK_NAMESPACE));
	if (attr != null) retval = attr.getValue();
	return retval;
}

}
