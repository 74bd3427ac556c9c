package com.elronor.idk.profile.tree.cop;

import org.dom4j.Element;

/**
 * RosettaNet BusinessProtocol.
 */
public class RosettaNetProtocol
    extends BusinessProtocol
{
    /**
     * Create a new RosettaNetProtocol.
     *
     * @param transportId
     */
    public RosettaNetProtocol(String transportId)
    {
        // Fixes the element name to the RosettaNet protocol and passes the transport id on
        // unchanged.
        super(CopConstant.ROSETTANET_PROTOCOL, transportId);
    }

    /**
     * Wrap an existing RosettaNetProtocol element.
     *
     * @param element A RosettaNetProtocol element
     */
    public RosettaNetProtocol(Element element)
    {
        super(element);
    }

    /**
     * Add an HTTP Transport to this business protocols version.
     *
     * @param value HTTP Transport object to add.
     * @return true if the value was added, false otherwise.
     */
    public boolean addTransport(HttpTransport value)
    {
        // These four overloads limit what can be added through this class to HTTP and SMTP
        // transports, with or without inline certificates. Each one delegates to BusinessProtocol
        // and returns its result.
        return super.addTransport(value);
    }

    /**
     * Add an HTTP Transport with Inline Cert to this business protocols version.
     *
     * @param value HTTPtransport-Ci object to add.
     * @return true if the value was added, false otherwise.
     */
    public boolean addTransport(HttpTransport_Ci value)
    {
        return super.addTransport(value);
    }

    /**
     * Add an SMTP Transport to this business protocols version.
     *
     * @param value SMTP Transport object to add.
     * @return true if the value was added, false otherwise.
     */
    public boolean addTransport(SmtpTransport value)
    {
        return super.addTransport(value);
    }

    /**
     * Add an SMTP Transport with Inline Cert to this business protocols version.
     *
     * @param value SMTPtransport-Ci object to add.
     * @return true if the value was added, false otherwise.
     */
    public boolean addTransport(SmtpTransport_Ci value)
    {
        return super.addTransport(value);
    }

}
