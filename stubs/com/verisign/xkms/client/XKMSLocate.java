/*
 * Stand-in for VeriSign's XKMS client library (com.verisign.xkms.client), which no registry
 * serves: the Locate request for a registered key name, asking for the listed kinds of
 * information (KeyName, KeyValue, X509Cert, X509Chain). With a key pair the request carries a
 * proof of possession of the registered key.
 */
package com.verisign.xkms.client;

import com.verisign.messaging.InsecureTransportException;
import com.verisign.messaging.XmlMessageException;
import com.verisign.messaging.XmlTransport;
import com.verisign.messaging.XmlTransportSOAP;

import java.io.IOException;
import java.security.KeyPair;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XKMSLocate {

    protected String keyName;
    protected String[] types;
    protected KeyPair keyPair;

    public XKMSLocate(String keyName, String[] types) {
        this(keyName, types, null);
    }

    public XKMSLocate(String keyName, String[] types, KeyPair keyPair) {
        this.keyName = keyName;
        this.types = types;
        this.keyPair = keyPair;
    }

    public XKMSLocateResponse sendRequest(XmlTransport transport)
        throws IOException, XKMSException, XmlMessageException, InsecureTransportException {
        try {
            Document request = XmlTransportSOAP.newDocument();
            Element locate = request.createElement("Locate");
            request.appendChild(locate);
            XKMSRegister.addText(locate, "KeyName", keyName);
            for (int i = 0; types != null && i < types.length; i++)
                XKMSRegister.addText(locate, "Respond", types[i]);
            if (keyPair != null)
                XKMSRegister.addText(locate, "ProofOfPossession",
                    XKMSRegister.sign(keyPair.getPrivate(), keyName.getBytes("UTF-8")));
            return new XKMSLocateResponse(transport.send(request).getDocumentElement());
        }
        catch (IOException e) {
            throw e;
        }
        catch (XKMSException e) {
            throw e;
        }
        catch (XmlMessageException e) {
            throw e;
        }
        catch (InsecureTransportException e) {
            throw e;
        }
        catch (Exception e) {
            throw new XKMSException(e.toString(), e);
        }
    }
}
