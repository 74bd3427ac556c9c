/*
 * Stand-in for VeriSign's XKMS messaging library (com.verisign.messaging), which no registry
 * serves: a message could not be built, sent or read.
 */
package com.verisign.messaging;

public class XmlMessageException extends Exception {

    public XmlMessageException(String message) {
        super(message);
    }

    public XmlMessageException(String message, Throwable cause) {
        super(message, cause);
    }
}
