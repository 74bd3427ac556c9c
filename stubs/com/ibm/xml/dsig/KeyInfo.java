/*
 * Stand-in for KeyInfo of the IBM XML Security Suite (com.ibm.xml.dsig), which no registry
 * serves. Writes and reads the ds:KeyInfo of a signature: X509Data (certificates, issuer and
 * serial, subject name) and the RSA or DSA KeyValue.
 */
package com.ibm.xml.dsig;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class KeyInfo {

    private X509Data[] x509Data;
    private PublicKey keyValue;

    public KeyInfo() {
    }

    /**
     * Reads a ds:KeyInfo element.
     */
    public KeyInfo(Element keyInfo) throws XSignatureException {
        Vector data = new Vector();
        for (Element e = first(keyInfo); e != null; e = next(e)) {
            if (XSignature.isDsigElement(e, "X509Data")) {
                data.addElement(new X509Data(e));
            } else if (XSignature.isDsigElement(e, "KeyValue")) {
                keyValue = readKeyValue(e);
            }
        }
        x509Data = new X509Data[data.size()];
        data.copyInto(x509Data);
    }

    public void setX509Data(X509Data[] data) {
        this.x509Data = data;
    }

    public X509Data[] getX509Data() {
        return x509Data;
    }

    public void setKeyValue(PublicKey key) {
        this.keyValue = key;
    }

    public Key getKeyValue() {
        return keyValue;
    }

    /**
     * The ds:KeyInfo child of a ds:Signature element, or null.
     */
    public static Element searchForKeyInfo(Element signature) {
        for (Element e = first(signature); e != null; e = next(e)) {
            if (XSignature.isDsigElement(e, "KeyInfo")) {
                return e;
            }
        }
        return null;
    }

    /**
     * Puts this KeyInfo into the signature, after SignatureValue, replacing a KeyInfo already
     * there.
     */
    public void insertTo(Element signature) {
        insertTo(signature, signature.getPrefix());
    }

    /**
     * As insertTo(Element), naming the new elements with the given namespace prefix.
     */
    public void insertTo(Element signature, String prefix) {
        if (prefix != null && !prefix.matches("[A-Za-z_][A-Za-z0-9_.-]*")) {
            prefix = signature.getPrefix();
        }
        Document doc = signature.getOwnerDocument();
        Element old = searchForKeyInfo(signature);
        Element keyInfo = create(doc, prefix, "KeyInfo");
        if (keyValue != null) {
            keyInfo.appendChild(writeKeyValue(doc, prefix));
        }
        for (int i = 0; x509Data != null && i < x509Data.length; i++) {
            keyInfo.appendChild(x509Data[i].toElement(doc, prefix));
        }
        if (old != null) {
            signature.replaceChild(keyInfo, old);
            return;
        }
        Node after = null;
        for (Element e = first(signature); e != null; e = next(e)) {
            if (XSignature.isDsigElement(e, "SignatureValue")) {
                after = e.getNextSibling();
                signature.insertBefore(keyInfo, after);
                return;
            }
        }
        signature.appendChild(keyInfo);
    }

    private Element writeKeyValue(Document doc, String prefix) {
        Element kv = create(doc, prefix, "KeyValue");
        if (keyValue instanceof RSAPublicKey) {
            RSAPublicKey rsa = (RSAPublicKey) keyValue;
            Element v = create(doc, prefix, "RSAKeyValue");
            v.appendChild(text(doc, prefix, "Modulus", encode(rsa.getModulus())));
            v.appendChild(text(doc, prefix, "Exponent", encode(rsa.getPublicExponent())));
            kv.appendChild(v);
        } else if (keyValue instanceof DSAPublicKey) {
            DSAPublicKey dsa = (DSAPublicKey) keyValue;
            DSAParams p = dsa.getParams();
            Element v = create(doc, prefix, "DSAKeyValue");
            v.appendChild(text(doc, prefix, "P", encode(p.getP())));
            v.appendChild(text(doc, prefix, "Q", encode(p.getQ())));
            v.appendChild(text(doc, prefix, "G", encode(p.getG())));
            v.appendChild(text(doc, prefix, "Y", encode(dsa.getY())));
            kv.appendChild(v);
        }
        return kv;
    }

    private static PublicKey readKeyValue(Element kv) throws XSignatureException {
        try {
            Element v = first(kv);
            if (XSignature.isDsigElement(v, "RSAKeyValue")) {
                return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(
                    decode(child(v, "Modulus")), decode(child(v, "Exponent"))));
            }
            if (XSignature.isDsigElement(v, "DSAKeyValue")) {
                return KeyFactory.getInstance("DSA").generatePublic(new DSAPublicKeySpec(
                    decode(child(v, "Y")), decode(child(v, "P")), decode(child(v, "Q")), decode(child(v, "G"))));
            }
            return null;
        } catch (Exception e) {
            throw new XSignatureException(e);
        }
    }

    private static String encode(BigInteger i) {
        byte[] b = i.toByteArray();
        if (b.length > 1 && b[0] == 0) {
            byte[] t = new byte[b.length - 1];
            System.arraycopy(b, 1, t, 0, t.length);
            b = t;
        }
        return Base64.getEncoder().encodeToString(b);
    }

    private static BigInteger decode(Element e) {
        return new BigInteger(1, Base64.getMimeDecoder().decode(e.getTextContent().trim()));
    }

    static Element first(Node parent) {
        Node n = parent.getFirstChild();
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }

    static Element next(Node node) {
        Node n = node.getNextSibling();
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }

    static Element child(Element parent, String localName) {
        for (Element e = first(parent); e != null; e = next(e)) {
            if (XSignature.isDsigElement(e, localName)) {
                return e;
            }
        }
        return null;
    }

    static Element create(Document doc, String prefix, String localName) {
        return TemplateGenerator.create(doc, prefix, localName);
    }

    static Element text(Document doc, String prefix, String localName, String value) {
        Element e = create(doc, prefix, localName);
        e.appendChild(doc.createTextNode(value));
        return e;
    }

    /**
     * The ds:X509Data of a KeyInfo: certificates and the names that identify them.
     */
    public static class X509Data {

        private Vector certificates = new Vector();
        private Vector issuerNames = new Vector();
        private Vector serialNumbers = new Vector();
        private Vector subjectNames = new Vector();

        public X509Data() {
        }

        X509Data(Element data) throws XSignatureException {
            try {
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                for (Element e = first(data); e != null; e = next(e)) {
                    if (XSignature.isDsigElement(e, "X509Certificate")) {
                        byte[] der = Base64.getMimeDecoder().decode(e.getTextContent().trim());
                        certificates.addElement(cf.generateCertificate(new ByteArrayInputStream(der)));
                    } else if (XSignature.isDsigElement(e, "X509IssuerSerial")) {
                        issuerNames.addElement(child(e, "X509IssuerName").getTextContent().trim());
                        serialNumbers.addElement(new BigInteger(child(e, "X509SerialNumber").getTextContent().trim()));
                    } else if (XSignature.isDsigElement(e, "X509SubjectName")) {
                        subjectNames.addElement(e.getTextContent().trim());
                    }
                }
            } catch (CertificateException e) {
                throw new XSignatureException(e);
            }
        }

        public void setCertificate(X509Certificate cert) {
            certificates.removeAllElements();
            certificates.addElement(cert);
        }

        /**
         * Adds the names of the certificate: its issuer and serial number, its subject name.
         */
        public void setParameters(X509Certificate cert, boolean issuerSerial, boolean subjectName,
                                  boolean replace) {
            if (replace) {
                issuerNames.removeAllElements();
                serialNumbers.removeAllElements();
                subjectNames.removeAllElements();
            }
            if (issuerSerial) {
                issuerNames.addElement(cert.getIssuerX500Principal().getName());
                serialNumbers.addElement(cert.getSerialNumber());
            }
            if (subjectName) {
                subjectNames.addElement(cert.getSubjectX500Principal().getName());
            }
        }

        public X509Certificate[] getCertificates() {
            X509Certificate[] certs = new X509Certificate[certificates.size()];
            certificates.copyInto(certs);
            return certs;
        }

        public String[] getIssuerNames() {
            String[] names = new String[issuerNames.size()];
            issuerNames.copyInto(names);
            return names;
        }

        public BigInteger[] getSerialNumbers() {
            BigInteger[] serials = new BigInteger[serialNumbers.size()];
            serialNumbers.copyInto(serials);
            return serials;
        }

        public String[] getSubjectNames() {
            String[] names = new String[subjectNames.size()];
            subjectNames.copyInto(names);
            return names;
        }

        Element toElement(Document doc, String prefix) {
            Element data = create(doc, prefix, "X509Data");
            for (int i = 0; i < issuerNames.size(); i++) {
                Element is = create(doc, prefix, "X509IssuerSerial");
                is.appendChild(text(doc, prefix, "X509IssuerName", (String) issuerNames.elementAt(i)));
                is.appendChild(text(doc, prefix, "X509SerialNumber", serialNumbers.elementAt(i).toString()));
                data.appendChild(is);
            }
            for (int i = 0; i < subjectNames.size(); i++) {
                data.appendChild(text(doc, prefix, "X509SubjectName", (String) subjectNames.elementAt(i)));
            }
            for (int i = 0; i < certificates.size(); i++) {
                try {
                    data.appendChild(text(doc, prefix, "X509Certificate", Base64.getMimeEncoder(76, new byte[] { (byte) 10 }).encodeToString(
                        ((X509Certificate) certificates.elementAt(i)).getEncoded())));
                } catch (java.security.cert.CertificateEncodingException e) {
                    throw new IllegalArgumentException(e.toString());
                }
            }
            return data;
        }
    }
}
