package com.elronor.businessprotocol.xml.util;

import org.apache.soap.util.xml.DOMUtils;
import org.w3c.dom.Element;

/**
 * W3C DOM helpers. The character data, namespaced attribute and first child element lookups are
 * those of the Apache SOAP DOMUtils.
 */
public class XMLUtil extends DOMUtils {

    /**
     * Returns the first element among the following siblings of the given element whose local
     * name equals the one given, or null when there is none.
     */
    public static Element iterateSiblingsForElement(Element element, String localName) {
        Element sibling = getNextSiblingElement(element);
        while (sibling != null && !localName.equals(sibling.getLocalName())) {
            sibling = getNextSiblingElement(sibling);
        }
        return sibling;
    }
}
