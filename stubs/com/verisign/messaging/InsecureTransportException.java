/*
 * Stand-in for VeriSign's XKMS messaging library (com.verisign.messaging), which no registry
 * serves: the transport cannot carry the message safely.
 */
package com.verisign.messaging;

public class InsecureTransportException extends Exception {

    public InsecureTransportException(String message) {
        super(message);
    }
}
