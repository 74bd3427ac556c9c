/*
 * Stand-in for DOMUtil of IBM XML4J (com.ibm.dom.util), which no registry serves: walking the
 * element children of a DOM node.
 */
package com.ibm.dom.util;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DOMUtil {

    public static Element getFirstChildElement(Node parent) {
        return nextElement(parent.getFirstChild());
    }

    public static Element getNextElement(Node node) {
        return nextElement(node.getNextSibling());
    }

    private static Element nextElement(Node node) {
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }
}
