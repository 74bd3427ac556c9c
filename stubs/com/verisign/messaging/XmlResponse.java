/*
 * Stand-in for VeriSign's XKMS messaging library (com.verisign.messaging), which no registry
 * serves: the answer of the service to one request, with its result status.
 */
package com.verisign.messaging;

import org.w3c.dom.Element;

public class XmlResponse {

    protected boolean status;
    protected String reason;

    /** Reads the status ("Success" or else a failure) and the reason of a result element. */
    protected XmlResponse(Element result) {
        status = "Success".equals(result.getAttribute("status"));
        reason = result.getAttribute("reason");
    }

    /** True if the service carried out the request. */
    public boolean getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    public String toString() {
        return getClass().getName() + "[status=" + (status ? "Success" : "Failure")
            + (reason != null && reason.length() > 0 ? ", reason=" + reason : "") + "]";
    }
}
