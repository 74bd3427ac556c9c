/*
 * Stand-in for Reference of the IBM XML Security Suite (com.ibm.xml.dsig), which no registry
 * serves. A Reference of a signature template: its URI and transforms, built into a
 * ds:Reference element by TemplateGenerator.
 */
package com.ibm.xml.dsig;

import java.util.Vector;

import org.w3c.dom.Element;

public class Reference {

    String uri;
    String digestAlgorithm;
    /** Transform algorithm URIs (String) or ready-made ds:Transform elements (Element). */
    Vector transforms = new Vector();

    Reference(String uri, String digestAlgorithm) {
        this.uri = uri;
        this.digestAlgorithm = digestAlgorithm;
    }

    public void addTransform(String algorithm) {
        transforms.addElement(algorithm);
    }

    public void addTransform(Element transform) {
        transforms.addElement(transform);
    }
}
