package com.elronor.idk.profile.tree.cop;

import com.elronor.xml.XmlHelper;
import com.elronor.xml.tree.ElementException;

import org.dom4j.Element;
import org.w3c.dom.Node;

/**
 * Element type for a generic JMS transport in the Cop XML schema.
 *
 * @see Jndi
 */
public class JmsTransport extends AbstractTransport {

    /**
     * Construct an uninitialized JmsTransport.
     */
    public JmsTransport() {
        // This extends AbstractTransport, not AbstractIPTransport, so no firewall or socket
        // security names are inherited.
        super(CopConstant.JMS_TRANSPORT);
    }

    /**
     * Construct a JmsTransport with a transportId, but no
     * other child elements.
     *
     * @param    transportId  Composite transportId.
     */
    public JmsTransport(String transportId) {
        super(CopConstant.JMS_TRANSPORT, transportId);
    }

    /**
     * Construct a JmsTransport from an existing DOM
     * element.
     *
     * @param    el  DOM element to be used.
     */
    public JmsTransport(Element el) {
        super(el);
    }

    /**
     * Construct a JmsTransport from an existing DOM node.
     *
     * @param    node  DOM element to be used.
     */
    public JmsTransport(Node node)
                 throws ElementException {
        super(node);
    }

    /**
     * Initialize element names for explicit access.
     */
    protected void init() {
        super.init();

        // The JMS credentials are registered here and kept apart from the JNDI credentials held in
        // the Jndi child.
        registerName(CopConstant.USERNAME);
        registerName(CopConstant.PASSWORD);

        registerName(CopConstant.CONNECTION_FACTORY);
        registerName(CopConstant.CONSUMER);

        registerName(CopConstant.JNDI);
    }

    /**
     * Set a the connection factory to be used to create
     * a <code>javax.jms.TopicConnectionFactory</code> or
     * <code>javax.jms.QueueConnectionFactory</code>.
     * If <code>null</code>, it will remove any current value.
     */
    public void setConnectionFactory(final String factory) {
        setChildText(CopConstant.CONNECTION_FACTORY, factory);
    }

    /**
     * Return the connection factory to be used to create
     * a <code>javax.jms.TopicConnectionFactory</code> or
     * <code>javax.jms.QueueConnectionFactory</code> or
     * <code>null</code> if not set.
     */
    public String getConnectionFactory() {
        return getChildText(CopConstant.CONNECTION_FACTORY);
    }

    /**
     * Set either the <code>javax.jms.TopicSubscriber</code> or
     * <code>javax.jms.QueueReceiver</code> to be used on this
     * JndiConnection. If <code>null</code>, it will remove
     * any current value.
     */
    public void setConsumer(final String consumer) {
        setChildText(CopConstant.CONSUMER, consumer);
    }

    /**
     * Return the <code>javax.jms.TopicSubscriber</code> or
     * <code>javax.jms.QueueReceiver</code> to be used on this
     * JndiConnection or <code>null</code> if not set.
     */
    public String getConsumer() {
        return getChildText(CopConstant.CONSUMER);
    }

    /**
     * Set the destination type (queue or topic) as a boolean
     * value.
     *
     * @param   isQueue     The value of the choice:
     *          <br><code>true</code> queue
     *          <br><code>false</code> topic
     */
    public void setQueue(boolean isQueue) {
        // The queue marker is stored upper-cased and isQueue compares against the same upper-cased
        // form, so the two must change together. The topic value is stored as the constant gives
        // it.
        String destinationType = CopConstant.QUEUE.getValue().toUpperCase();

        if (!isQueue) {
            destinationType = CopConstant.TOPIC.getValue();
        }

        // The destination type is stored as a TYPE attribute on the Consumer child, not as a child
        // of its own.
        Element el = XmlHelper.getChildElement(element, CopConstant.CONSUMER);
        if (el == null) {
            setConsumer(null);
            el = XmlHelper.getChildElement(element, CopConstant.CONSUMER);
        }

        XmlHelper.setAttribute(el, CopConstant.TYPE, destinationType);
    }

    /**
     * Test if this JmsTransport will receive messages via a
     * queue (<code>true</code>) or topic (<code>false</code>).
     */
    public boolean isQueue() {
        final String queueType = CopConstant.QUEUE.getValue().toUpperCase();

        // check the consumer for a type attribute
        final Element consumer = XmlHelper.getChildElement(element, CopConstant.CONSUMER);
        if (consumer == null) {
            return false;
        }
        // Only an exact match with the upper-cased queue value counts as a queue; any other value,
        // or a missing attribute, gives false.
        return queueType.equals(XmlHelper.getAttributeValue(consumer, CopConstant.TYPE));
    }

    /**
     * Set the user name for authentication with this JMS
     * server.
     *
     * If <code>null</code>, it will remove any element with the
     * same name.
     */
    public void setUserName(String user) {
        setChildText(CopConstant.USERNAME, user);
    }

    /**
     * Return the user name used for authentication with this
     * JMS server.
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

        Element el = XmlHelper.getChildElement(element, CopConstant.PASSWORD);
        if (el != null) {
            pwdEl = new PasswordElement(el);
        }

        return pwdEl;
    }

    /**
     * Set the jndi information for access to this JMS server.
     *
     * If <code>null</code>, it will remove any element with the
     * same name.
     */
    public void setJndi(final Jndi jndi) {
        // Passing null removes the Jndi child.
        setChild(CopConstant.JNDI, jndi);
    }

    /**
     * Return the jndi information for access to this JMS server,
     * or <code>null</code> if there is no jndi element.
     */
    public Jndi getJndi() {
        // Returns null when there is no Jndi child.
        Jndi jndi = (Jndi)getChildAs(CopConstant.JNDI,
                                     Jndi.class);
        return jndi;
    }

    public String toString() {
        final Jndi jndi = getJndi();

        final StringBuffer sb = new StringBuffer(50);
        sb.append("JMS: id=").append(getTransportId());
        if (jndi != null) {
            sb.append(" (jndi) url=").append     (jndi.getLocation());
            sb.append(", ctx factory=").append   (jndi.getContextFactory());
            sb.append(", user/pass=").append     (jndi.getUserName()).append("/").append (jndi.getPassword());
        }

        // The JMS credentials below are distinct from the JNDI user and password printed above.
        sb.append("  (jms) con factory=").append   (getConnectionFactory());
        sb.append(", consumer=").append      (getConsumer());
        sb.append(", queue=").append         (isQueue());
        sb.append(", user/pass=").append     (getUserName()).append("/").append     (getPassword());
        return sb.toString();
    }
}
