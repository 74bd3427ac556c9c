/*
 * Stand-in for VeriSign's XKMS client library (com.verisign.xkms.client), which no registry
 * serves: what the service returns about one key (its name and certificates).
 */
package com.verisign.xkms.client;

import java.security.cert.Certificate;

import org.w3c.dom.Element;

public class XKMSKeyInfo {

    protected String keyName;
    protected Certificate[] chain;

    XKMSKeyInfo(Element keyInfo) throws XKMSException {
        keyName = XKMSRegister.childText(keyInfo, "KeyName");
        chain = XKMSRegister.readChain(keyInfo);
    }

    public String getKeyName() {
        return keyName;
    }

    /** The certificates, end entity first; empty if none were asked for. */
    public Certificate[] getChain() {
        return chain;
    }

    public String toString() {
        return "XKMSKeyInfo[keyName=" + keyName + ", certificates=" + chain.length + "]";
    }
}
