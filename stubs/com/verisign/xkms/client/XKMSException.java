/*
 * Stand-in for VeriSign's XKMS client library (com.verisign.xkms.client), which no registry
 * serves: an XKMS request could not be built or its answer could not be read.
 */
package com.verisign.xkms.client;

public class XKMSException extends Exception {

    public XKMSException(String message) {
        super(message);
    }

    public XKMSException(String message, Throwable cause) {
        super(message, cause);
    }
}
