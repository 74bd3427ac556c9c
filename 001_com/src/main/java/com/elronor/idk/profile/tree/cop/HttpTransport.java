package com.elronor.idk.profile.tree.cop;

import com.elronor.xml.XmlHelper;
import com.elronor.xml.tree.ElementException;

import org.dom4j.Element;
import org.w3c.dom.Node;

/**
 * Element type for an HTTP transport in the Cop XML schema.
 */
public class HttpTransport extends AbstractIPTransport {

    /**
     * Construct an uninitialized HttpTransport.
     */
    public HttpTransport() {
        // Every constructor uses the HTTP_TRANSPORT name, so objects built from scratch carry the
        // same tag that the element and node constructors expect to wrap.
        super(CopConstant.HTTP_TRANSPORT);
    }

    /**
     * Construct a HttpTransport with a transportId, but no
     * other child elements.
     *
     * @param    transportId  Composite transportId.
     */
    public HttpTransport(final String transportId) {
        super(CopConstant.HTTP_TRANSPORT, transportId);
    }

    /**
     * Construct a HttpTransport from an existing DOM
     * element.
     *
     * @param    el  DOM element to be used.
     */
    public HttpTransport(final Element el) {
        super(el);
    }

    /**
     * Construct a HttpTransport from an existing DOM node.
     *
     * @param    node  DOM element to be used.
     */
    public HttpTransport(final Node node) throws ElementException {
        super(node);
    }

    /**
     * Initialize element names for explicit access.
     */
    protected void init() {
        // Inherited names are registered before the HTTP-specific ones below.
        super.init();

        // Keep this list in step with the accessors in this class; each child name they read or
        // write appears here.
        registerName(CopConstant.URL);
        registerName(CopConstant.USERNAME);
        registerName(CopConstant.PASSWORD);
        registerName(CopConstant.METHOD);
        registerName(CopConstant.DOUBLE_MIME_WRAPPED);
        registerName(CopConstant.FIREWALL);
        registerName(CopConstant.SOCKET_SECURITY);
    }

    /**
     * Set the URL for this transport.
     *
     * If <code>null</code>, it will remove any element with the
     * same name.
     */
    public void setUrl(final String url) {
        setChildText(CopConstant.URL, url);
    }

    /**
     * Return the URL for this transport.
     */
    public String getUrl() {
        return getChildText(CopConstant.URL);
    }

    /**
     * Set the user name for authentication with this HTTP server.
     *
     * If <code>null</code>, it will remove any element with the
     * same name.
     */
    public void setUserName(final String user) {
        setChildText(CopConstant.USERNAME, user);
    }

    /**
     * Return the user name used for authentication with this
     * HTTP server.
     */
    public String getUserName() {
        return getChildText(CopConstant.USERNAME);
    }

    /**
     * Set the password for the user.
     *
     * If <code>null</code>, it will remove any element with the
     * same name.
     */
    public void setPassword(final String password, final boolean encrypted) {
        // A null password leaves pwdEl null, so the existing Password child is cleared rather than
        // replaced by an empty one.
        PasswordElement pwdEl = null;
        if (password != null) {
            pwdEl = new PasswordElement(password, encrypted);
        }

        setChildElement(CopConstant.PASSWORD, pwdEl);
    }

    /**
     * Return the password for the user.
     */
    public PasswordElement getPassword() {
        PasswordElement pwdEl = null;

        // The returned PasswordElement is a new element copied from the child's text and encrypted
        // attribute, so changing it does not change this transport.
        Element el = XmlHelper.getChildElement(element, CopConstant.PASSWORD);
        if (el != null) {
            pwdEl = new PasswordElement(el);
        }

        return pwdEl;
    }

    /**
     * Indicate the method to be used for posting.
     *
     * @param    isPost  <code>true</code> indicates a POST method,
     *           <code>false</code> indicates a PUT method.
     */
    public void setPostMethod(final boolean isPost) {
        // POST is the default; only false switches to PUT, and the constant's string value is what
        // gets stored.
        String method = CopConstant.POST.getValue();

        if (!isPost) {
            method = CopConstant.PUT.getValue();
        }

        setChildText(CopConstant.METHOD, method);
    }

    /**
     * Indicate whether or not the data is posted via the
     * POST method (as opposed to PUT).
     */
    public boolean isPost() {
        final String method = getChildText(CopConstant.METHOD);

        return CopConstant.POST.equals(method);
    }

    /**
     * Indicate if the payload is double MIME wrapped, false(default) if not
     */
    public void setDoubleMimeWrapped(final boolean val) {
        // Unlike the Boolean overload, this always writes a value and so cannot clear the element.
        setChildBool(CopConstant.DOUBLE_MIME_WRAPPED, val);
    }

    /**
     * Indicate if the payload is double MIME wrapped. <code>null</code> if not defined.
     */
    public void setDoubleMimeWrapped(final Boolean val) {
        setChildBoolean(CopConstant.DOUBLE_MIME_WRAPPED, val);
    }

    /**
     * Return the boolean value from the child element if
     * present or <code>null</code>.
     */
    public Boolean isDoubleMimeWrapped() {
        // Returns null when the element is absent; use the overload with a default when a plain
        // boolean is needed.
        return getChildBoolean(CopConstant.DOUBLE_MIME_WRAPPED);
    }

    /**
     * Test if the payload is double MIME wrapped
     */
    public boolean isDoubleMimeWrapped(final boolean def) {
        // def is returned only when the element is not defined.
        return getBoolOr(CopConstant.DOUBLE_MIME_WRAPPED, def);
    }

    /**
     * Create a human readable string of this object.
     */
    public String toString() {
        final StringBuffer sb = new StringBuffer(100);
        sb.append("HTTP: id=").append(getTransportId());
        sb.append(", url=").append(getUrl());
        sb.append(", isPost=").append(isPost());
        // The Boolean may be null, which String.valueOf renders as "null".
        sb.append(", dbl warp=").append(String.valueOf(isDoubleMimeWrapped()));
        // A missing user name or password shows as "null".
        sb.append(", user/pass=").append(getUserName()).append("/").append(getPassword());
        sb.append(", ").append(getSocketSecurity());
        return sb.toString();
    }
}
