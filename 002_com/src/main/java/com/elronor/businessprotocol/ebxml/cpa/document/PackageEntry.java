package com.elronor.businessprotocol.ebxml.cpa.document;

import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;

import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * A package element with id and mime type attributes that refers to a single
 * <code>&lt;Constituent&gt;</code> element.
 *
 * @see com.elronor.businessprotocol.ebxml.cpa.document.PackageDefinition
 */
public class PackageEntry extends AbstractXmlElement {

/**
 * Create the object from the supplied element.
 *
 * @param srcElem Source element
 */
public PackageEntry( Element srcElem) {
	super( srcElem );
}

/* **********************   Public Methods *********************** */
/**
 * Get the identifier defined by this element.
 *
 * @return Identifier string
 */
public String getId() {
	// Null when the attribute is absent. The mime type and mime parameter getters follow the same
	// rule.
	String retval = null;
	// Get the id
	Attribute attr = element.attribute("id");
	if (attr != null) retval = attr.getValue();

	return retval;
}

/**
 * Get the content type (mime type) defined by this element.
 *
 * @return Mime type string.
 */
public String getMimeType() {
	String retval = null;

	// Get the mime type
	Attribute attr = element.attribute("mimetype");
	if (attr != null) retval = attr.getValue();

	return retval;
}

/**
 * Get the content type (mime parameters) defined by this element.
 *
 * @return Mime parameters.
 */
public String getMimeParameters() {
	String retval = null;

	// Get the mime parameters
	Attribute attr = element.attribute("mimeparameters");
	if (attr != null) retval = attr.getValue();

	return retval;
}

/**
 * Get the idref of the first Constituent element included in the package.
 *
 * @return Constituent identifier, or null if not found.
 */
public String getConstituentId() {
	// Only the first Constituent is read and any others are ignored;
	// PackageDefinition.getConstituentIds returns all of them. The result is null when there is no
	// Constituent or it has no idref.
	String retval = null;

	// Get the first Constituent element
	Element cEl = element.element("Constituent");
	if (cEl != null) {
		Attribute attr = cEl.attribute("idref");
		if (attr != null) retval = attr.getValue();
	}
	return retval;
}

}
