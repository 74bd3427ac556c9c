/*
 * Stand-in for VeriSign's XKMS client library (com.verisign.xkms.client), which no registry
 * serves: the key pair to register and its name. The public key is sent; the private key signs
 * the proof of possession and never leaves the client.
 */
package com.verisign.xkms.client;

import java.security.KeyPair;

public class XKMSKeyData {

    protected KeyPair keyPair;
    protected XKMSKeyName keyName;

    public XKMSKeyData(KeyPair keyPair, XKMSKeyName keyName) {
        this.keyPair = keyPair;
        this.keyName = keyName;
    }

    public KeyPair getKeyPair() {
        return keyPair;
    }

    public XKMSKeyName getKeyName() {
        return keyName;
    }
}
