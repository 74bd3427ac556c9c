/*
 * Stand-in for the XPath transform of the IBM XML Security Suite
 * (com.ibm.xml.dsig.transform.XPathTransformer), which no registry serves. Builds the
 * ds:Transform element of an XPath filter (http://www.w3.org/TR/1999/REC-xpath-19991116).
 */
package com.ibm.xml.dsig.transform;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XPathTransformer {

    public static final String ALGORITHM = "http://www.w3.org/TR/1999/REC-xpath-19991116";
    private static final String DSIG = "http://www.w3.org/2000/09/xmldsig#";

    private Element parameter;

    /**
     * The XPath element whose text is the filter expression.
     */
    public void setParameter(Element xpath) {
        this.parameter = xpath;
    }

    public Element createTransformElement(Document doc) {
        String prefix = (parameter.getPrefix() != null) ? parameter.getPrefix() + ":" : "ds:";
        Element transform = doc.createElementNS(DSIG, prefix + "Transform");
        transform.setAttribute("Algorithm", ALGORITHM);
        Element xpath = doc.createElementNS(DSIG, prefix + "XPath");
        xpath.appendChild(doc.createTextNode(parameter.getTextContent()));
        transform.appendChild(xpath);
        return transform;
    }
}
