/*
 * Stand-in for XSignature of the IBM XML Security Suite (com.ibm.xml.dsig), which no registry
 * serves. Constants and timing counters of the signature engine.
 */
package com.ibm.xml.dsig;

import org.w3c.dom.Element;

public class XSignature {

    public static final String XMLDSIG_NAMESPACE = "http://www.w3.org/2000/09/xmldsig#";

    /** Milliseconds spent in the JCA/JCE signature engine and in canonicalization. */
    public static long signTime;
    public static long canonicalizeTime;

    private static long digestTime;

    public static void resetDigestTime() {
        digestTime = 0;
    }

    public static long getDigestTime() {
        return digestTime;
    }

    static void addDigestTime(long millis) {
        digestTime += millis;
    }

    /**
     * True when the element is the XML Signature element with the given local name.
     */
    public static boolean isDsigElement(Element element, String localName) {
        return element != null && XMLDSIG_NAMESPACE.equals(element.getNamespaceURI())
            && localName.equals(element.getLocalName());
    }
}
