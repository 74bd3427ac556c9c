/*
 * Stand-in for VeriSign's XKMS client library (com.verisign.xkms.client), which no registry
 * serves: the Register request. It carries the key name, the public key, the authorization
 * (id and a MAC keyed with the shared secret) and a proof of possession signed with the
 * private key; the service answers with the certificate chain it issued.
 */
package com.verisign.xkms.client;

import com.verisign.messaging.InsecureTransportException;
import com.verisign.messaging.XmlMessageException;
import com.verisign.messaging.XmlTransport;
import com.verisign.messaging.XmlTransportSOAP;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Base64;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XKMSRegister {

    protected XKMSKeyData keyData;
    protected XKMSAuthInfo authInfo;

    public XKMSRegister(XKMSKeyData keyData, XKMSAuthInfo authInfo) {
        this.keyData = keyData;
        this.authInfo = authInfo;
    }

    public XKMSRegisterResponse sendRequest(XmlTransport transport)
        throws IOException, XKMSException, XmlMessageException, InsecureTransportException {
        String name = keyData.getKeyName().getName();
        KeyPair pair = keyData.getKeyPair();
        byte[] publicKey = pair.getPublic().getEncoded();
        byte[] signed = signedBytes(name, publicKey);
        try {
            Document request = XmlTransportSOAP.newDocument();
            Element register = request.createElement("Register");
            request.appendChild(register);
            addText(register, "KeyName", name);
            Element keyValue = addText(register, "KeyValue", Base64.getEncoder().encodeToString(publicKey));
            keyValue.setAttribute("algorithm", pair.getPublic().getAlgorithm());
            Element auth = addText(register, "AuthInfo", authInfo.passCode(signed));
            auth.setAttribute("id", authInfo.getAuthId() == null ? "" : authInfo.getAuthId());
            addText(register, "ProofOfPossession", sign(pair.getPrivate(), signed));
            return new XKMSRegisterResponse(transport.send(request).getDocumentElement());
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

    /** What the proof of possession and the authorization MAC cover: the name, then the key. */
    static byte[] signedBytes(String keyName, byte[] publicKey) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(keyName.getBytes("UTF-8"));
        bytes.write(publicKey);
        return bytes.toByteArray();
    }

    static String sign(PrivateKey key, byte[] data) throws XKMSException {
        try {
            Signature signature = Signature.getInstance("SHA1with" + key.getAlgorithm());
            signature.initSign(key);
            signature.update(data);
            return Base64.getEncoder().encodeToString(signature.sign());
        }
        catch (Exception e) {
            throw new XKMSException("Unable to sign the proof of possession: " + e, e);
        }
    }

    static Element addText(Element parent, String name, String text) {
        Element e = parent.getOwnerDocument().createElement(name);
        e.appendChild(parent.getOwnerDocument().createTextNode(text));
        parent.appendChild(e);
        return e;
    }

    /** The text of a node (DOM level 2: the values of its text children). */
    static String text(Node node) {
        StringBuffer b = new StringBuffer();
        for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)
                b.append(n.getNodeValue());
        }
        return b.toString();
    }

    static Element child(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getNodeName()))
                return (Element) n;
        }
        return null;
    }

    static String childText(Element parent, String name) {
        Element e = child(parent, name);
        return e == null ? null : text(e).trim();
    }

    /** The certificates of the X509Chain child, end entity first, as the installed X.509 factory reads them. */
    static Certificate[] readChain(Element parent) throws XKMSException {
        Vector certificates = new Vector();
        Element chain = child(parent, "X509Chain");
        if (chain != null) {
            try {
                CertificateFactory factory = CertificateFactory.getInstance("X.509");
                for (Node n = chain.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n.getNodeType() == Node.ELEMENT_NODE && "X509Certificate".equals(n.getNodeName())) {
                        byte[] der = Base64.getDecoder().decode(text(n).trim());
                        certificates.addElement(factory.generateCertificate(new ByteArrayInputStream(der)));
                    }
                }
            }
            catch (Exception e) {
                throw new XKMSException("Unreadable certificate in the response: " + e, e);
            }
        }
        Certificate[] result = new Certificate[certificates.size()];
        certificates.copyInto(result);
        return result;
    }
}
