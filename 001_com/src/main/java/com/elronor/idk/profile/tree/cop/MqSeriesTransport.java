package com.elronor.idk.profile.tree.cop;

import com.elronor.xml.XmlHelper;
import com.elronor.xml.tree.ElementException;

import org.dom4j.Element;
import org.w3c.dom.Node;

/**
 * Element type for an MQSeries transport in the Cop XML schema.
 */
public class MqSeriesTransport extends AbstractTransport {

    /**
     * Construct an uninitialized MqSeriesTransport.
     */
    public MqSeriesTransport() {
        // This extends AbstractTransport, so host and port are registered here rather than
        // inherited.
        super(CopConstant.MQSERIES_TRANSPORT);
    }

    /**
     * Construct a MqSeriesTransport with a transportId, but no
     * other child elements.
     *
     * @param    transportId  Composite transportId.
     */
    public MqSeriesTransport(String transportId) {
        super(CopConstant.MQSERIES_TRANSPORT, transportId);
    }

    /**
     * Construct a MqSeriesTransport from an existing DOM
     * element.
     *
     * @param    el  DOM element to be used.
     */
    public MqSeriesTransport(Element el) {
        super(el);
    }

    /**
     * Construct a MqSeriesTransport from an existing DOM node.
     *
     * @param    node  DOM element to be used.
     */
    public MqSeriesTransport(Node node)
                 throws ElementException {
        super(node);
    }

    /**
     * Initialize element names for explicit access.
     */
    protected void init() {
        super.init();

        // Keep this list in step with the accessors in this class; each child name they read or
        // write appears here.
        registerName(CopConstant.HOST);
        registerName(CopConstant.PORT);
        registerName(CopConstant.USERNAME);
        registerName(CopConstant.PASSWORD);
        registerName(CopConstant.QUEUE_MANAGER);
        registerName(CopConstant.QUEUE);
        registerName(CopConstant.CHANNEL);
    }

    /**
     * Set the host name where the MQ Series server can
     * be contacted.
     *
     * If <code>null</code>, it will remove any element with the
     * same name.
     */
    public void setHost(final String host) {
        setChildText(CopConstant.HOST, host);
    }

    /**
     * Return the host name where the MQ Series server can
     * be contacted.
     */
    public String getHost() {
        return getChildText(CopConstant.HOST);
    }

    /**
     * Set the port where the MQ Series server can listen for
     * incoming documents.
     */
    public void setPort(int port) {
        // The int overload always writes a port; use the Integer overload with null to clear it.
        setChildInt(CopConstant.PORT, port);
    }

    /**
     * Set or clear the port where the MQ Series server can listen
     * for incoming documents. <code>null</code> clears the value.
     */
    public void setPort(final Integer port) {
        setChildInteger(CopConstant.PORT, port);
    }

    /**
     * Get the port where the MQ Series server can listen
     * for incoming documents. <code>null</code> if not defined.
     */
    public Integer getPort() {
        // Returns null when no port is defined, so callers must check before unboxing.
        return getChildInteger(CopConstant.PORT);
    }

    /**
     * Get the port where the MQ Series server can listen
     * for incoming documents. Return the default if not defined.
     */
    public int getPort(int def) {
        // def is returned only when the port element is absent.
        return getIntOr(CopConstant.PORT, def);
    }

    /**
     * Set the user name for authentication with this MQ Series
     * queue manager.
     *
     * If <code>null</code>, it will remove any element with the
     * same name.
     */
    public void setUserName(String user) {
        setChildText(CopConstant.USERNAME, user);
    }

    /**
     * Return the user name used for authentication with this
     * queue manager.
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
    public void setPassword(String password, boolean encrypted) {
        // A null password leaves pwdEl null, so the Password child is cleared.
        PasswordElement pwdEl = null;
        if (password != null) {
            pwdEl = new PasswordElement(password, encrypted);
        }

        setChildElement(CopConstant.PASSWORD, pwdEl);
    }

    /**
     * Return the password for the user in an
     * encapsulating PasswordElement.
     */
    public PasswordElement getPassword() {
        PasswordElement pwdEl = null;

        // The returned PasswordElement is a detached copy, so changes to it do not reach this
        // transport.
        Element el = XmlHelper.getChildElement(element, CopConstant.PASSWORD);
        if (el != null) {
            pwdEl = new PasswordElement(el);
        }

        return pwdEl;
    }

    /**
     * Set the name of the MQ Series queue manager on the
     * host named with setHost.
     *
     * If <code>null</code>, it will remove any element with the
     * same name.
     */
    public void setQueueManager(final String qMgr) {
        setChildText(CopConstant.QUEUE_MANAGER, qMgr);
    }

    /**
     * Return the name of the MQ Series queue manager on the
     * host named with setHost.
     */
    public String getQueueManager() {
        return getChildText(CopConstant.QUEUE_MANAGER);
    }

    /**
     * Set the name of the queue where the outgoing data will
     * be sent.
     *
     * If <code>null</code>, it will remove any element with the
     * same name.
     */
    public void setQueue(final String queue) {
        // Here the queue is a name string, unlike JmsTransport.setQueue, which takes a boolean
        // destination type.
        setChildText(CopConstant.QUEUE, queue);
    }

    /**
     * Return the name of the queue where the outgoing data will
     * be sent.
     */
    public String getQueue() {
        return getChildText(CopConstant.QUEUE);
    }

    /**
     * Set the name of the channel on the MQ Series server
     * to be used to transport data. <b>not</b> currently
     * used with outgoing messages.
     *
     * If <code>null</code>, it will remove any element with the
     * same name.
     */
    public void setChannel(final String channel) {
        // The channel is stored the same way whether or not the transport is outgoing.
        setChildText(CopConstant.CHANNEL, channel);
    }

    /**
     * Return the name of the channel on the MQ Series server
     * to be used to transport data. <b>not</b> currently
     * used with outgoing messages.
     */
    public String getChannel() {
        return getChildText(CopConstant.CHANNEL);
    }

    /**
     * Create a human readable string for this object.
     */
    public String toString() {
        final StringBuffer sb = new StringBuffer(50);
        sb.append("MQSeries: id=").append(getTransportId());
        sb.append(", host=").append     (getHost());
        // getPort() is the Integer form, so an unset port prints as "null".
        sb.append(", port=").append     (getPort());
        sb.append(", q mgr=").append    (getQueueManager());
        sb.append(", q=").append        (getQueue());
        sb.append(", channel=").append  (getChannel());
        // A missing user name or password shows as "null".
        sb.append(", user/pass=").append(getUserName()).append("/").append(getPassword());
        return sb.toString();
    }
}
