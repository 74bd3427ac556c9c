/*
 * Stand-in for VeriSign's XKMS client library (com.verisign.xkms.client), which no registry
 * serves: the name under which a key is registered and located.
 */
package com.verisign.xkms.client;

public class XKMSKeyName {

    protected String name;

    public XKMSKeyName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }
}
