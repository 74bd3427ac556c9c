package com.elronor.businessprotocol.ebxml.cpa.document;

import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * the package element from within a package definition.  This is the
 * <code>&lt;Package&gt;</code> element defined in the CPP of a ebXML
 * Collaboration Party Profile
 *
 * @see com.elronor.businessprotocol.ebxml.cpa.document.PackageEntry
 */
public class PackageDefinition extends AbstractXmlElement {

/**
 * Constructor. Create the class instance using the specified <code>Element</code>
 */
public PackageDefinition(Element pcl) {
	super(pcl);
}

/* **********************   Public Methods *********************** */

/**
 * Get the package identifier defined by this element.
 *
 * @return Package identifier string.
 */
public String getId() {
	// Null when the attribute is absent. The mime type and mime parameter getters follow the same
	// rule.
	String retval = null;

	// Get the idtifier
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
 * Return a <code>List</code> of a Constituent identifiers that  are 
 * included in the package.
 *
 * @return List of constituent identifiers.
 */
public List getConstituentIds() {
	// Returns null, not an empty list, when there are no Constituent elements, so callers must
	// check for null.
	List retval = null;
	Object currentElem = null;

	// Get all Constituent elements
	List elems = element.elements("Constituent");
	if (elems != null && elems.size() > 0) {
		// Create the <code>List</code> instance
		int cnt = elems.size();
		retval = new ArrayList(cnt);

		Attribute attr = null;
		String idref = null;

		// Store the idref of each Constituent element in the List
		for (int i = 0; i < cnt; i++) {
			currentElem = elems.get(i);
			// A Constituent without an idref is skipped, so the list can be shorter than the
			// element count. Order follows the document.
			if (currentElem instanceof Element) {
				attr = ((Element)currentElem).attribute("idref");
				if (attr != null) {
					idref = attr.getValue();
					retval.add(idref);
				}
			}
		}
	}
	return retval;
}

}
