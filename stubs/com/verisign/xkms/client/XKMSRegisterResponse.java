/*
 * Stand-in for VeriSign's XKMS client library (com.verisign.xkms.client), which no registry
 * serves: the answer to a Register request.
 */
package com.verisign.xkms.client;

import com.verisign.messaging.XmlResponse;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import org.w3c.dom.Element;

public class XKMSRegisterResponse extends XmlResponse {

    protected String keyName;
    protected PublicKey publicKey;
    protected Certificate[] chain;

    XKMSRegisterResponse(Element result) throws XKMSException {
        super(result);
        keyName = XKMSRegister.childText(result, "KeyName");
        Element keyValue = XKMSRegister.child(result, "KeyValue");
        if (keyValue != null) {
            try {
                publicKey = KeyFactory.getInstance(keyValue.getAttribute("algorithm")).generatePublic(
                    new X509EncodedKeySpec(Base64.getDecoder().decode(XKMSRegister.text(keyValue).trim())));
            }
            catch (Exception e) {
                throw new XKMSException("Unreadable public key in the response: " + e, e);
            }
        }
        if (XKMSRegister.child(result, "X509Chain") != null)
            chain = XKMSRegister.readChain(result);
    }

    public String getKeyName() {
        return keyName;
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }

    /** The issued certificate, or null. */
    public Certificate getCert() {
        return chain == null || chain.length == 0 ? null : chain[0];
    }

    /** The issued certificate followed by its issuers, or null if no chain came back. */
    public Certificate[] getChain() {
        return chain;
    }
}
