/*
 * Wraps a ProcessSpecification element, reading its id attribute and two boolean flags, parse and
 * generate, from its first ProcessingCapabilities child. Missing values read as null or false.
 */
package com.elronor.businessprotocol.ebxml.cpa.document;

import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class ProcessSpecification extends AbstractXmlElement {

public ProcessSpecification( Element srcElem) {
	super( srcElem );
}

/* **********************   Public Methods *********************** */
public String getId() {
	String retval = null;
	Attribute attr = element.attribute("id");
	if (attr != null) retval = attr.getValue();
	return retval;
}

public boolean isParse() {
	boolean status = false;
	Object val = null;
	// When there is no ProcessingCapabilities child, both flags report false.
	Element mimeEl = element.element("ProcessingCapabilities");
	if (mimeEl != null) {
		Attribute attr = mimeEl.attribute("parse");
		if (attr != null) {
			String valStr = attr.getValue();
			// Boolean(String) is true only for "true" in any letter case, so parse="True" reads as
			// true and parse="1" reads as false.
			if (valStr != null && valStr.length() > 0)
				val = new Boolean(valStr);
		}
	}
	if (val instanceof java.lang.Boolean) status = ((Boolean)val).booleanValue();
	return status;
}

public boolean isGenerate() {
	boolean status = false;
	Object val = null;
	Element mimeEl = element.element("ProcessingCapabilities");
	if (mimeEl != null) {
		Attribute attr = mimeEl.attribute("generate");
		if (attr != null) {
			String valStr = attr.getValue();
			if (valStr != null && valStr.length() > 0)
				val = new Boolean(valStr);
		}
	}
	if (val instanceof java.lang.Boolean) status = ((Boolean)val).booleanValue();
	return status;
}

}
