/*
 * Stand-in for VeriSign's XKMS client library (com.verisign.xkms.client), which no registry
 * serves: the answer to a Locate request, one key info per key found.
 */
package com.verisign.xkms.client;

import com.verisign.messaging.XmlResponse;

import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XKMSLocateResponse extends XmlResponse {

    protected Vector keyInfos = new Vector();

    XKMSLocateResponse(Element result) throws XKMSException {
        super(result);
        for (Node n = result.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && "KeyInfo".equals(n.getNodeName()))
                keyInfos.addElement(new XKMSKeyInfo((Element) n));
        }
    }

    /** The XKMSKeyInfo objects of the answer. */
    public List getXKMSKeyInfos() {
        return keyInfos;
    }
}
