package com.elronor.idk.profile.tree.cop;

import com.elronor.xml.tree.ElementException;

import org.dom4j.Element;
import org.w3c.dom.Node;

/**
 * Element type for an HTTP transport with limited HTTP options.
 */
public class HttpTransport_Ci extends AbstractIPTransport {

    /**
     * Construct an uninitialized HttpTransport_Ci.
     */
    public HttpTransport_Ci() {
        // The HTTP_TRANSPORT_CI name keeps this a separate element type from HttpTransport,
        // although both share AbstractIPTransport.
        super(CopConstant.HTTP_TRANSPORT_CI);
    }

    /**
     * Construct a HttpTransport_Ci with a transportId, but no
     * other child elements.
     *
     * @param transportId Composite transportId.
     */
    public HttpTransport_Ci(final String transportId) {
        super(CopConstant.HTTP_TRANSPORT_CI, transportId);
    }

    /**
     * Construct a HttpTransport_Ci from an existing DOM element.
     *
     * @param el DOM element to be used.
     */
    public HttpTransport_Ci(final Element el) {
        super(el);
    }

    /**
     * Construct a HttpTransport_Ci from an existing DOM node.
     *
     * @param node DOM element to be used.
     */
    public HttpTransport_Ci(final Node node) throws ElementException {
        super(node);
    }

    /**
     * Initialize element names for explicit access.
     */
    protected void init() {
        super.init();

        // Only URL, firewall and socket security are registered: there are no user, password,
        // method or MIME wrapping children here.
        registerName(CopConstant.URL);
        registerName(CopConstant.FIREWALL);
        registerName(CopConstant.SOCKET_SECURITY);
    }

    /**
     * Set the URL for this transport.
     * <p>
     * If <code><b>null</b></code>, it will remove any element with the
     * same name.
     *
     * @param url The URL of the HTTP server. If <code><b>null</b></code>,
     * it will remove any existing URL element.
     */
    public void setUrl(final String url) {
        setChildText(CopConstant.URL, url);
    }

    /**
     * Returns the URL for this transport.
     *
     * @return The URL for this transport, or <code><b>null</b></code> if
     * this element has no URL.
     */
    public String getUrl() {
        return getChildText(CopConstant.URL);
    }

    /**
     * Creates a human readable string of this object.
     */
    public String toString() {
        final StringBuffer sb = new StringBuffer(100);
        sb.append("HTTP: id=").append(getTransportId());
        sb.append(", url=").append(getUrl());
        // Socket security is the only inherited part included in the text.
        sb.append(", ").append(getSocketSecurity());
        return sb.toString();
    }
}
