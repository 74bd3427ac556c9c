package com.elronor.idk.profile.tree.cop;

import com.elronor.xml.XmlHelper;
import com.elronor.xml.tree.ElementException;

import org.dom4j.Element;
import org.w3c.dom.Node;

/**
 * An XML element that represents an SMTP transport.
 * <p>
 * The following XML schema fragment illustrates this SmtpTransport element.
 * <pre>
 * &lt;xs:element name="SMTPTransport"&gt;
 *   &lt;xs:complexType&gt;
 *     &lt;xs:sequence&gt;
 *       &lt;xs:element&nbsp;ref="Description"&nbsp;minOccurs="0"/&gt;
 *       &lt;xs:element&nbsp;ref="Host"/&gt;
 *       &lt;xs:element&nbsp;ref="Port"&nbsp;minOccurs="0"/&gt;
 *       &lt;xs:element&nbsp;ref="UserName"&nbsp;minOccurs="0"/&gt;
 *       &lt;xs:element&nbsp;ref="Password"&nbsp;minOccurs="0"/&gt;
 *       &lt;xs:element&nbsp;ref="Recipient"/&gt;
 *       &lt;xs:element&nbsp;ref="Transactional"&nbsp;minOccurs="0"/&gt;
 *       &lt;xs:choice&gt;
 *         &lt;xs:element&nbsp;ref="Firewall"/&gt;
 *         &lt;xs:element&nbsp;ref="SocketSecurity"/&gt;
 *       &lt;/xs:choice&gt;
 *       &lt;xs:element&nbsp;ref="SocketSecurity"&nbsp;minOccurs="0"&gt;
 *         &lt;xs:annotation&gt;
 *           &lt;xs:documentation&gt;
 *             To be used only when Firewall element is used.
 *           &lt;/xs:documentation&gt;
 *         &lt;/xs:annotation&gt;
 *       &lt;/xs:element&gt;
 *     &lt;/xs:sequence&gt;
 *     &lt;xs:attribute&nbsp;name="id"&nbsp;type="xs:string"&nbsp;use="required"/&gt;
 *   &lt;/xs:complexType&gt;
 *   &lt;xs:unique&nbsp;name="uSmtpId"&gt;
 *     &lt;xs:selector&nbsp;xpath="."/&gt;
 *     &lt;xs:field&nbsp;xpath="@id"/&gt;
 *   &lt;/xs:unique&gt;
 * &lt;/xs:element&gt;
 * </pre>
 */
public class SmtpTransport
    extends AbstractIPTransport
{
    /**
     * Create a new SmtpTransport.
     */
    public SmtpTransport()
    {
        super(CopConstant.SMTP_TRANSPORT);
    }


    /**
     * Create a new SmtpTransport with the specified transport Id.
     *
     * @param id String containing the transport Id.
     */
    public SmtpTransport(String id)
    {
        // Passes the id to AbstractIPTransport together with the SMTP element name.
        super(CopConstant.SMTP_TRANSPORT, id);
    }


    /**
     * Wrap an existing SmtpTransport.
     *
     * @param element An SmtpTrasport element.
     * @see #SmtpTransport
     */
    public SmtpTransport(Element element)
    {
        super(element);
    }


    /**
     * Wrap an existing SmtpTransport.
     *
     * @param node An SmtpTransport element
     * @exception ElementException
     * @see #SmtpTransport
     */
    public SmtpTransport(Node node) throws ElementException
    {
        super(node);
    }


    /**
     * Registers this transport's child names after whatever super.init() registers.
     */
    protected void init()
    {
        super.init();
        registerName(CopConstant.HOST);
        registerName(CopConstant.PORT);
        registerName(CopConstant.USERNAME);
        registerName(CopConstant.PASSWORD);
        registerName(CopConstant.RECIPIENT);
        registerName(CopConstant.COMPLIANT);
        registerName(CopConstant.FIREWALL);
        registerName(CopConstant.SOCKET_SECURITY);
    }


    //==========================================================
    // Host - type="xs::string"
    //==========================================================

    /**
     * Set the host information.
     *
     * @param value A string representing the host to which the SMTP transport
     *              connects.
     */
    public void setHost(String value)
    {
        setChildText(CopConstant.HOST, value);
    }

    /**
     * Get the host information.
     *
     * @return A string representing the host to which the SMTP transport
     *         connects.
     */
    public String getHost()
    {
        return getChildText(CopConstant.HOST);
    }


    //==========================================================
    //  Port - type="xs:integer"
    //==========================================================

    /**
     * Set the SMTP port.
     *
     * @param value An int representing the SMTP port.
     */
    public void setPort(int value)
    {
        // The int form always has a value to write. The Integer form below passes the boxed value
        // through, so a null can reach setChildInteger.
        setChildInt(CopConstant.PORT, value);
    }

    /**
     * Set the SMTP port.
     *
     * @param value An Integer representing the SMTP port.
     */
    public void setPort(Integer value)
    {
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
     * @return An int representing the SMTP port.
     */
    public int getPort(int defaultValue)
    {
        // Use this form when a missing Port should fall back to a known number, such as 25 for
        // SMTP, instead of null.
        return getIntOr(CopConstant.PORT, defaultValue);
    }


    //==========================================================
    //  UserName - minOccurs="0" type="xs::string"
    //==========================================================

    /**
     * Set the user name.
     *
     * @param value  A string representing the user name.
     */
    public void setUserName(String value)
    {
        setChildText(CopConstant.USERNAME, value);
    }


    /**
     * Get the user name. This can be null.
     *
     * @return A string representing the user name.
     * @see #setUserName
     */
    public String getUserName()
    {
        return getChildText(CopConstant.USERNAME);
    }


    //==========================================================
    // Password - type="PasswordElement" minOccurs="0"
    //==========================================================

    /**
     * Set the password.
     *
     * @param value A string represending the password.
     * @param encrypted - Indicates if the password is already in encrypted form.
     */
    public void setPassword(String value, boolean encrypted)
    {
        PasswordElement passwordElement = null;

        // A null value skips building a PasswordElement and hands null to setChildElement. The
        // encrypted flag is unused in that case.
        if (value != null)
        {
            passwordElement = new PasswordElement(value, encrypted);
        }

        setChildElement(CopConstant.PASSWORD,
           passwordElement);
    }

    /**
     * Get the password.
     *
     * @return An PasswordElement reprensenting the password.
     * @see #setPassword
     */
    public PasswordElement getPassword()
    {
        PasswordElement result = null;

        // Looks up the raw Password child. When it is absent, null is returned, not an empty
        // password.
        Element passwordElement =
            XmlHelper.getChildElement(element, CopConstant.PASSWORD);

        if (passwordElement != null)
        {
            // A new wrapper is built on every call around the existing child element.
            result = new PasswordElement(passwordElement);
        }
        return result;
    }


    //==========================================================
    // Recipient - type="xs::string"
    //==========================================================

    /**
     * Set the recipient.
     *
     * @param value A string representing the recipient to which the SMTP message will be sent.
     */
    public void setRecipient(String value)
    {
        setChildText(CopConstant.RECIPIENT, value);
    }

    /**
     * Get the recipient.
     *
     * @return A string representing the recipient to which the SMTP message will be sent.
     */
    public String getRecipient()
    {
        return getChildText(CopConstant.RECIPIENT);
    }



    //==========================================================
    // Compliant - minOccurs="0" type="xs:boolean"
    //==========================================================

    /**
     * Set weather the SMTP message sent is compliant with Rosetta Net Compilant Profile.
     *
     * @param value    A boolean true if the SMTP message is compliant.
     */
    public void setCompliant(boolean value)
    {
        // Both setters write the same Compliant child. The Boolean form lets a null through to
        // setChildBoolean.
        setChildBool(CopConstant.COMPLIANT, value);
    }


    /**
     * Set weather the SMTP message sent is compliant.
     * @param value
     */
    public void setCompliant(Boolean value)
    {
        setChildBoolean(CopConstant.COMPLIANT, value);
    }

    /**
     * Get weather the SMTP message sent is compliant.
     *
     * @return Boolean true if the SMTP message sent is compliant.
     * @see #setCompliant
     */
    public Boolean isCompliant()
    {
        return getChildBoolean(CopConstant.COMPLIANT);
    }


    /**
     * Get weather the SMTP message sent is compliant.
     *
     * @param defaultValue    A default value
     * @return boolean true if the SMTP message sent is compliant.
     * @see #setCompliant
     */
    public boolean isCompliant(boolean defaultValue)
    {
        // Use this form when an absent Compliant child should count as defaultValue rather than
        // null.
        return getBoolOr(CopConstant.COMPLIANT, defaultValue);
    }

    /**
     * Get a String representation of this object that shows
     * the host, user name, and password fields.
     *
     * @return a String representing this object
     */
    public String toString()
    {
        // Absent optional children print as the text null, for example port=null when no Port is
        // set, because StringBuffer.append writes null references that way. The capacity of 100 is
        // only the initial size.
        StringBuffer buf = new StringBuffer(100);
        buf.append("SMTP: id=");
        buf.append(getTransportId());
        buf.append(", recipient=");
        buf.append(getRecipient());
        buf.append(", host=");
        buf.append(getHost());
        buf.append(", port=");
        buf.append(getPort());
        buf.append(", compliant=");
        buf.append(isCompliant());
        buf.append(", user/pass=");
        buf.append(getUserName());
        buf.append("/");
        buf.append(getPassword());
        buf.append(", ");
        // getSocketSecurity comes from the superclass, and its own string form supplies the
        // trailing text.
        buf.append(getSocketSecurity());
        return buf.toString();
    }


}
