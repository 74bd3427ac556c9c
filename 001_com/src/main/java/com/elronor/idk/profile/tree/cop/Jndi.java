package com.elronor.idk.profile.tree.cop;

import com.elronor.xml.XmlHelper;
import com.elronor.xml.tree.ElementException;

import org.dom4j.Element;
import org.w3c.dom.Node;

/**
 * Element type for a generic JNDI config in the Cop XML
 * schema.
 */
public class Jndi extends AbstractCopElement {

    /**
     * Construct an uninitialized Jndi.
     */
    public Jndi() {
        // The element name is JNDI, and JmsTransport registers this child under the same name.
        super(CopConstant.JNDI);
    }

    /**
     * Construct a Jndi from an existing DOM
     * element.
     *
     * @param    el  DOM element to be used.
     */
    public Jndi(Element el) {
        super(el);
    }

    /**
     * Construct a Jndi from an existing DOM node.
     *
     * @param    node  DOM element to be used.
     */
    public Jndi(Node node)
                 throws ElementException {
        super(node);
    }

    /**
     * Initialize element names for explicit access.
     */
    protected void init() {
        super.init();

        // USERNAME and PASSWORD here are the lookup credentials, held separately from the
        // JmsTransport's own USERNAME and PASSWORD children.
        registerName(CopConstant.LOCATION);
        registerName(CopConstant.USERNAME);
        registerName(CopConstant.PASSWORD);
        registerName(CopConstant.CONTEXT_FACTORY);
    }

    /**
     * Set the location of the JMS server.
     * If <code><b>null</b></code>, it will remove any current value.
     */
    public void setLocation(final String location) {
        setChildText(CopConstant.LOCATION, location);
    }

    /**
     * Return the current location of the JMS server.
     *
     * @return  The location of the JMS server or <code><b>null</b></code>
     *          if not yet set.
     */
    public String getLocation() {
        return getChildText(CopConstant.LOCATION);
    }

    /**
     * Set the user name for this JMS server.
     * If <code><b>null</b></code>, it will remove any current value.
     */
    public void setUserName(String user) {
        setChildText(CopConstant.USERNAME, user);
    }

    /**
     * Return the user name for this JMS server or
     * <code><b>null</b></code> if not set.
     */
    public String getUserName() {
        return getChildText(CopConstant.USERNAME);
    }

    /**
     * Set the password for this JMS server.
     * If <code><b>null</b></code>, it will remove any current value.
     */
    public void setPassword(String password, boolean encrypted) {
        // A null password passes null on, which clears the Password child.
        PasswordElement pwdEl = null;
        if (password != null) {
            pwdEl = new PasswordElement(password, encrypted);
        }

        setChildElement(CopConstant.PASSWORD, pwdEl);
    }

    /**
     * Return the password for this JMS server.
     *
     * @return The password element for this JMS server
     * or <code><b>null</b></code> if not set.
     */
    public PasswordElement getPassword() {
        PasswordElement pwdEl = null;

        // A new PasswordElement is copied from the child, so changes to the returned object are
        // not written back.
        Element el = XmlHelper.getChildElement(element, CopConstant.PASSWORD);
        if (el != null) {
            pwdEl = new PasswordElement(el);
        }

        return pwdEl;
    }

    /**
     * Set the context factory.
     * If <code><b>null</b></code>, it will remove any current value.
     */
    public void setContextFactory(final String factory) {
        // The context factory is stored as plain text and holds only a name.
        setChildText(CopConstant.CONTEXT_FACTORY, factory);
    }

    /**
     * Return the name of the context factory.
     *
     * @return  The name of the context factory or <code><b>null</b></code>
     *          if not yet set.
     */
    public String getContextFactory() {
        return getChildText(CopConstant.CONTEXT_FACTORY);
    }
}
