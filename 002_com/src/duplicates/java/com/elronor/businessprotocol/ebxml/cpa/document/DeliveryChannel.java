/*
 * Wraps a dom4j DeliveryChannel element and reads its values fresh on each call, with no caching.
 * The three identifier attributes come straight from the element. The sync reply mode and six
 * boolean flags come from its first Characteristics child. A missing element or attribute always
 * yields null or false, so a caller cannot tell an absent flag from one set to false.
 */
package com.elronor.businessprotocol.ebxml.cpa.document;

import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;

import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * CPA Representation of ebXML CPP DeliveryChannel definition
 */
public class DeliveryChannel extends AbstractXmlElement {

	public static final String SIGNALS_ONLY ="signalsOnly";
	public static final String RESPONSE_ONLY ="responseOnly";
	public static final String SIGNALS_AND_RESPONSE ="signalsAndResponse";
	public static final String NONE ="none";

/**
 * The getters read this element back through the inherited element field, and nothing here checks
 * it for null.
 */
public DeliveryChannel( Element srcElem) {
	super( srcElem );
}

/* **********************   Public Methods *********************** */
public String getChannelId() {
	String retval = null;
	// A null result means the attribute is missing, while an attribute that is present but empty
	// yields an empty string.
	Attribute attr = element.attribute("channelId");
	if (attr != null) retval = attr.getValue();
	return retval;
}

public String getTransportId() {
	String retval = null;
	Attribute attr = element.attribute("transportId");
	if (attr != null) retval = attr.getValue();
	return retval;
}

public String getDocExchangeId() {
	String retval = null;
	Attribute attr = element.attribute("docExchangeId");
	if (attr != null) retval = attr.getValue();
	return retval;
}

public String getSyncReplyMode() {
	String retval = null;
	// Only the first Characteristics child is consulted, and a missing child gives null just as a
	// missing attribute does.
	Element charEl = element.element("Characteristics");
	if (charEl != null) {
		Attribute attr = charEl.attribute("syncReplyMode");
		if (attr != null) retval = attr.getValue();
	}
	return retval;
}

public boolean isNonRepudiationOfOrigin() {
	boolean status = false;
	Object val = null;
	Element charEl = element.element("Characteristics");
	if (charEl != null) {
		// The lookup is case sensitive, so the attribute must be spelled nonrepudiationOfOrigin
		// with a lower-case r even though the method name capitalises it.
		Attribute attr = charEl.attribute("nonrepudiationOfOrigin");
		if (attr != null) {
			String valStr = attr.getValue();
			// Empty values are skipped. Boolean(String) yields true only for "true" in any letter
			// case, so "TRUE" reads as true while "yes" or "1" read as false.
			if (valStr != null && valStr.length() > 0)
				val = new Boolean(valStr);
		}
	}
	// At this point val is either null or a Boolean, so this test acts as a null check, and
	// absence leaves the default false.
	if (val instanceof java.lang.Boolean) status = ((Boolean)val).booleanValue();
	return status;
}

public boolean isNonRepudiationOfReceipt() {
	boolean status = false;
	Object val = null;
	Element charEl = element.element("Characteristics");
	if (charEl != null) {
		Attribute attr = charEl.attribute("nonrepudiationOfReceipt");
		if (attr != null) {
			String valStr = attr.getValue();
			if (valStr != null && valStr.length() > 0)
				val = new Boolean(valStr);
		}
	}
	if (val instanceof java.lang.Boolean) status = ((Boolean)val).booleanValue();
	return status;
}

public boolean isSecureTransport() {
	boolean status = false;
	Object val = null;
	Element charEl = element.element("Characteristics");
	if (charEl != null) {
		Attribute attr = charEl.attribute("secureTransport");
		if (attr != null) {
			String valStr = attr.getValue();
			if (valStr != null && valStr.length() > 0)
				val = new Boolean(valStr);
		}
	}
	if (val instanceof java.lang.Boolean) status = ((Boolean)val).booleanValue();
	return status;
}

public boolean isConfidential() {
	boolean status = false;
	Object val = null;
	Element charEl = element.element("Characteristics");
	if (charEl != null) {
		// The attribute read here is confidentiality; it is parsed the same way as the other
		// flags.
		Attribute attr = charEl.attribute("confidentiality");
		if (attr != null) {
			String valStr = attr.getValue();
			if (valStr != null && valStr.length() > 0)
				val = new Boolean(valStr);
		}
	}
	if (val instanceof java.lang.Boolean) status = ((Boolean)val).booleanValue();
	return status;
}

public boolean isAuthenticated() {
	boolean status = false;
	Object val = null;
	Element charEl = element.element("Characteristics");
	if (charEl != null) {
		Attribute attr = charEl.attribute("authenticated");
		if (attr != null) {
			String valStr = attr.getValue();
			if (valStr != null && valStr.length() > 0)
				val = new Boolean(valStr);
		}
	}
	if (val instanceof java.lang.Boolean) status = ((Boolean)val).booleanValue();
	return status;
}

public boolean isAuthorized() {
	boolean status = false;
	Object val = null;
	Element charEl = element.element("Characteristics");
	if (charEl != null) {
		Attribute attr = charEl.attribute("authorized");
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
