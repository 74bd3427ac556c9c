package com.elronor.idk.profile.tree.cop;

import com.elronor.xml.tree.ElementException;

import org.dom4j.Element;
import org.w3c.dom.Node;

/**
 * An XML element that represents an SMTP transport with inline TLS/SSL certificates
 * <p>
 * The following schema fragment illustrates this SMTP_TransportCi element.
 * <pre>
 * &lt;xs:element name="SMTPTransport-Ci"&gt;
 *   &lt;xs:complexType&gt;
 *     &lt;xs:sequence&gt;
 *       &lt;xs:element&nbsp;ref="Host"/&gt;
 *       &lt;xs:element&nbsp;ref="Port"&nbsp;minOccurs="0"/&gt;
 *       &lt;xs:element&nbsp;ref="Recipient"/&gt;
 *       &lt;xs:choice&gt;
 *           &lt;xs:element&nbsp;ref="Firewall"/&gt;
 *           &lt;xs:element&nbsp;ref="SocketSecurity"/&gt;
 *       &lt;/xs:choice&gt;
 *       &lt;xs:element&nbsp;ref="SocketSecurity"&nbsp;minOccurs="0"&gt;
 *           &lt;xs:annotation&gt;
 *             &lt;xs:documentation&gt;
 *               To be used only when Firewall element is used.
 *             &lt;/xs:documentation&gt;
 *           &lt;/xs:annotation&gt;
 *       &lt;/xs:element&gt;
 *     &lt;/xs:sequence&gt;
 *     &lt;xs:attribute&nbsp;name="id"&nbsp;type="xs:string"&nbsp;use="required"/&gt;
 *   &lt;/xs:complexType&gt;
 * &lt;/xs:element&gt;
 * </pre>
 */
public class SmtpTransport_Ci
    extends AbstractIPTransport
{
    /**
     * Create a new SmtpTransport_Ci.
     */
    public SmtpTransport_Ci()
    {
        // Construction differs from SmtpTransport only in the element name. This variant carries
        // no user name, password or compliance children.
        super(CopConstant.SMTP_TRANSPORT_CI);
    }


    /**
     * Create a new SmtpTransport_Ci with the specified transport Id.
     *
     * @param id String containing the transport Id.
     */
    public SmtpTransport_Ci(String id)
    {
        super(CopConstant.SMTP_TRANSPORT_CI, id);
    }


    /**
     * Wrap an existing SmtpTransport_Ci.
     *
     * @param element An SmtpTrasport_Ci element.
     *
     * @see #SmtpTransport_Ci
     */
    public SmtpTransport_Ci(Element element)
    {
        super(element);
    }


    /**
     * Wrap an existing SmtpTransport_Ci.
     *
     * @param node An SmtpTransport_Ci element
     * @exception ElementException
     *
     * @see #SmtpTransport_Ci
     */
    public SmtpTransport_Ci(Node node) throws ElementException
    {
        super(node);
    }


    /**
     * Registers only the children this variant's schema lists, so UserName, Password and Compliant
     * are not among them.
     */
    protected void init()
    {
        super.init();
        registerName(CopConstant.HOST);
        registerName(CopConstant.PORT);
        registerName(CopConstant.RECIPIENT);
        registerName(CopConstant.FIREWALL);
        registerName(CopConstant.SOCKET_SECURITY);
    }


    //==========================================================
    // Host - #REQUIRED type="xs::string"
    //==========================================================

    /**
     * Set the host information.
     *
     * @param value A string representing the host to which the SMTP transport
     * connects.
     */
    public void setHost(String value)
    {
        setChildText(CopConstant.HOST, value);
    }

    /**
     * Get the host information.
     *
     * @return A string representing the host to which the SMTP transport
     * connects.
     */
    public String getHost()
    {
        return getChildText(CopConstant.HOST);
    }


    //==========================================================
    // Port - type="xs:integer"
    //==========================================================

    /**
     * Set the SMTP port.
     *
     * @param value An int representing the SMTP port.
     */
    public void setPort(int value)
    {
        setChildInt(CopConstant.PORT, value);
    }

    /**
     * Set the SMTP port.
     *
     * @param value An Integer representing the SMTP port.
     */
    public void setPort(Integer value)
    {
        // The Integer form passes the boxed value through, so a null can reach setChildInteger.
        // The int form always has a value.
        setChildInteger(CopConstant.PORT, value);
    }

    /**
     * Get the SMTP port.
     *
     * @return An Integer representing the SMTP port, or null.
     */
    public Integer getPort()
    {
        return getChildInteger(CopConstant.PORT);
    }

    /**
     * Get the SMTP port.
     *
     * @param defaultValue A default port.
     *
     * @return An int representing the SMTP port.
     */
    public int getPort(int defaultValue)
    {
        // Use this form when a missing Port should fall back to a known number instead of null.
        return getIntOr(CopConstant.PORT, defaultValue);
    }


    //==========================================================
    // Recipient - type="xs::string"
    //==========================================================

    /**
     * Set the recipient name.
     *
     * @param value A string representing the recipient name.
     */
    public void setRecipient(String value)
    {
        setChildText(CopConstant.RECIPIENT, value);
    }

    /**
     * Get the recipient name.
     *
     * @return A string representing the recipient name.
     */
    public String getRecipient()
    {
        return getChildText(CopConstant.RECIPIENT);
    }


    /**
     * Get a String representation of this object that shows
     * the recipient, host, port and socket security fields.
     *
     * @return a String representing this object
     */
    public String toString()
    {
        // Example: with only id t1 and host h set, this prints SMTP: id=t1, recipient=null,
        // host=h, port=null, followed by the socket security text.
        StringBuffer buf = new StringBuffer(100);
        buf.append("SMTP: id=");
        buf.append(getTransportId());
        buf.append(", recipient=");
        buf.append(getRecipient());
        buf.append(", host=");
        buf.append(getHost());
        buf.append(", port=");
        buf.append(getPort());
        buf.append(", ");
        buf.append(getSocketSecurity());
        return buf.toString();
    }


}
