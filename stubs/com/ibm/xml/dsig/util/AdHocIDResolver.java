/*
 * Stand-in for AdHocIDResolver of the IBM XML Security Suite (com.ibm.xml.dsig.util), which no
 * registry serves. Takes any attribute called Id, id or ID (in no namespace or the WS-Security
 * utility namespace) as the ID of its element.
 */
package com.ibm.xml.dsig.util;

import com.ibm.xml.dsig.IDResolver;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class AdHocIDResolver implements IDResolver {

    private Document doc;

    public AdHocIDResolver(Document doc) {
        this.doc = doc;
    }

    public Element resolveID(Document d, String id) {
        return find((d != null) ? d.getDocumentElement() : doc.getDocumentElement(), id);
    }

    private static Element find(Element e, String id) {
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Attr a = (Attr) attrs.item(i);
            if (isIdAttribute(a) && id.equals(a.getValue())) {
                return e;
            }
        }
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element) {
                Element found = find((Element) c, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * True for the attributes this resolver takes as IDs.
     */
    public static boolean isIdAttribute(Attr a) {
        String name = (a.getLocalName() != null) ? a.getLocalName() : a.getName();
        String ns = a.getNamespaceURI();
        return "id".equalsIgnoreCase(name) && (ns == null || ns.endsWith("oasis-200401-wss-wssecurity-utility-1.0.xsd"));
    }
}
