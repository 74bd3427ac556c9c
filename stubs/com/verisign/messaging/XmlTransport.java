/*
 * Stand-in for VeriSign's XKMS messaging library (com.verisign.messaging), which no registry
 * serves: the channel that carries an XML request to the XKMS service and brings its answer.
 */
package com.verisign.messaging;

import java.io.IOException;

import org.w3c.dom.Document;

public abstract class XmlTransport {

    /** Sends the request document and returns the service's response document. */
    public abstract Document send(Document request)
        throws IOException, XmlMessageException, InsecureTransportException;
}
