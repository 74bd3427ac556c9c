package com.elronor.cybervan.controller.JMS;

import com.elronor.cybervan.api.IntegrationDocument;
import com.elronor.cybervan.api.InterchangeEvent;
import com.elronor.transport.JMSClient;
import com.elronor.transport.UnableToAuthenticateException;
import com.elronor.transport.UnableToConnectException;
import com.elronor.transport.UnableToDeleteException;
import com.elronor.transport.UnableToDisconnectException;
import com.elronor.transport.UnableToReceiveException;
import com.elronor.transport.UnableToSendException;
import com.elronor.util.VirtualData;

import java.io.IOException;
import java.util.Vector;

import javax.jms.BytesMessage;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;

/**
 * A container class for execution support to manage and use multiple JMS clients.
 */
class JmsClientSet {
    private JmsIntegrationSettings settings;

    /**
     * A client stays null unless its JNDI factory setting is non-empty. Calling a connect, send,
     * receive or disconnect method for an absent client throws NullPointerException.
     */
    private JMSClient topicClient;
    private JMSClient sendClient;
    private JMSClient receiveClient;

    /**
     * Creates the topic, send and receive JMS clients that are configured.
     *
     * @param settings JMS settings for the clients.
     */
    JmsClientSet(JmsIntegrationSettings settings) {
        this.settings = settings;

        // Only the topic client is switched to a topic connection; send and receive use queue
        // connections. The URL, user names and passwords are passed as given, even when empty or
        // null.
        if (settings.getEventJndiFactory() != null && settings.getEventJndiFactory().length() > 0) {
            this.topicClient = new JMSClient();
            this.topicClient.setUseTopicConnection();
            this.topicClient.setJMSJNDIFactory(settings.getEventJndiFactory());
            this.topicClient.setJMSJNDIURL(settings.getEventJndiUrl());
            this.topicClient.setJMSJNDIUserName(settings.getEventJndiUsername());
            this.topicClient.setJMSJNDIPassword(settings.getEventJndiPassword());
            this.topicClient.setJMSTopicConnectionFactory(settings.getEventConnectionFactory());
            this.topicClient.setJMSTopic(settings.getEventQueue());
            this.topicClient.setJMSUserName(settings.getEventUsername());
            this.topicClient.setJMSPassword(settings.getEventPassword());
        }

        if (settings.getInboundJndiFactory() != null && settings.getInboundJndiFactory().length() > 0) {
            this.sendClient = new JMSClient();
            this.sendClient.setJMSJNDIFactory(settings.getInboundJndiFactory());
            this.sendClient.setJMSJNDIURL(settings.getInboundJndiUrl());
            this.sendClient.setJMSJNDIUserName(settings.getInboundJndiUsername());
            this.sendClient.setJMSJNDIPassword(settings.getInboundJndiPassword());
            this.sendClient.setJMSQueueConnectionFactory(settings.getInboundConnectionFactory());
            this.sendClient.setJMSQueue(settings.getInboundQueue());
            this.sendClient.setJMSUserName(settings.getInboundUsername());
            this.sendClient.setJMSPassword(settings.getInboundPassword());
        }

        if (settings.getOutboundJndiFactory() != null && settings.getOutboundJndiFactory().length() > 0) {
            this.receiveClient = new JMSClient();
            this.receiveClient.setJMSJNDIFactory(settings.getOutboundJndiFactory());
            this.receiveClient.setJMSJNDIURL(settings.getOutboundJndiUrl());
            this.receiveClient.setJMSJNDIUserName(settings.getOutboundJndiUsername());
            this.receiveClient.setJMSJNDIPassword(settings.getOutboundJndiPassword());
            this.receiveClient.setJMSQueueConnectionFactory(settings.getOutboundConnectionFactory());
            this.receiveClient.setJMSQueue(settings.getOutboundQueue());
            this.receiveClient.setJMSUserName(settings.getOutboundUsername());
            this.receiveClient.setJMSPassword(settings.getOutboundPassword());
        }
    }

    /**
     * Returns the type of the profile held by the settings.
     *
     * @return profile type.
     */
    String getSettingsType() {
        return this.settings.getDocumentType().getType();
    }

    /**
     * Returns the JMS settings for which this client set is configured.
     *
     * @return JMS settings for which this was constructed.
     */
    JmsIntegrationSettings getSettings() {
        return this.settings;
    }

    /**
     * Connects this client set as a receiver (consumer) of messages from a JMS queue.
     *
     * @exception UnableToConnectException if an error occurs trying to connect
     */
    void connectReceive() throws UnableToConnectException, UnableToAuthenticateException {
        // The receive client is connected with null user and password arguments. connectSend and
        // connectTopic pass empty strings instead.
        this.receiveClient.connect(null, null);
    }

    /**
     * Returns messages from a JMS queue consumer client.
     *
     * @param maxMessages maximum number of messages to receive.
     * @return a set of JMS Messages received from the consumer client.
     * @exception UnableToReceiveException if an error occurs trying to receive messages
     */
    Vector receiveMessages(int maxMessages) throws UnableToReceiveException {
        // Pulls up to maxMessages from the receive client. The listener set by setMessageListener
        // is a separate way of receiving.
        return this.receiveClient.receive(false, maxMessages);
    }

    /**
     * Sets the queue message listener on the JMS queue consumer client.
     *
     * @param messageListener queue message listener
     * @exception UnableToReceiveException if an error occurs trying to set listener
     */
    void setMessageListener(MessageListener messageListener)
    throws UnableToReceiveException {
        // JmsGlobalIntegrationClient calls this only after connectReceive has succeeded.
        this.receiveClient.setJMSQueueMessageListener(messageListener);
    }

    /**
     * Sets the queue exception listener on the JMS queue consumer client.
     *
     * @param exceptionListener queue exception listener
     * @exception UnableToReceiveException if an error occurs trying to set listener
     */
    void setExceptionListener(ExceptionListener exceptionListener)
    throws UnableToReceiveException {
        this.receiveClient.setJMSQueueExceptionListener(exceptionListener);
    }

    /**
     * Constructs a virtual data object from the supplied JMS message.
     *
     * @param jMessage JMS message to convert to virtual data.
     * @return VirtualData container of the message data.
     * @exception JMSException if unable to read the message.
     * @exception IOException if unable to write to the virtual data output stream.
     */
    VirtualData readVirtualData( BytesMessage jMessage )
    throws JMSException, IOException {
        // Reads through the receive client, so a receive configuration is needed even though the
        // message is passed in.
        return this.receiveClient.getVirtualDataFromBytesMessage(jMessage);
    }

    /**
     * Sends a delete request for a JMS message at a specific index in the
     * browse set of JMS messages.
     *
     * @param index index of the message in the browse set to delete.
     * @exception UnableToDeleteException if the message could not be deleted.
     */
    void deleteMessage(int index) throws UnableToDeleteException {
        this.receiveClient.delete(index);
    }

    /**
     * Disconnects the JMS queue consumer client.
     *
     * @exception UnableToDisconnectException if unable to disconnect.
     */
    void disconnectReceive() throws UnableToDisconnectException {
        this.receiveClient.disconnect();
    }

    /**
     * Connects this client set as a sender of messages to a JMS queue.
     *
     * @exception UnableToConnectException if an error occurs trying to connect
     */
    void connectSend()
    throws UnableToConnectException, UnableToAuthenticateException {
        // Connects with empty-string user and password arguments, unlike connectReceive.
        this.sendClient.connect("", "");
    }

    /**
     * Puts a new message in the JMS queue.
     *
     * @param data virtual data payload to include in the message.
     * @param doc document preperties to use in the message envelope.
     * @exception UnableToSendException if an error occurs trying to send the message.
     */
    void sendDocument(VirtualData data, IntegrationDocument doc)
    throws UnableToSendException {
        this.sendClient.send(data, doc);
    }

    /**
     * Disconnects the JMS queue producer client.
     *
     * @exception UnableToDisconnectException if unable to disconnect.
     */
    void disconnectSend() throws UnableToDisconnectException {
        this.sendClient.disconnect();
    }

    /**
     * Connects this client set as a subscriber of messages to a JMS topic.
     *
     * @exception UnableToConnectException if an error occurs trying to connect
     */
    void connectTopic()
    throws UnableToConnectException, UnableToAuthenticateException {
        this.topicClient.connect("", "");
    }

    /**
     * Publishes an event to the JMS topic.
     *
     * @param e the event to publish.
     * @exception UnableToSendException if an error occurs trying to publish.
     */
    void publishEvent(InterchangeEvent e)
    throws UnableToSendException {
        this.topicClient.send(e);
    }

    /**
     * Disconnects the JMS topic client.
     *
     * @exception UnableToDisconnectException if unable to disconnect.
     */
    void disconnectTopic() throws UnableToDisconnectException {
        this.topicClient.disconnect();
    }

    /**
     * Displays all custom headers in a JMS message to the console.
     *
     * @param msg JMS message to dump out.
     */
    void debugDump( Message msg ) {
        // Uses whichever client exists, preferring receive, then send, then topic. With none
        // configured it prints nothing.
        if ( this.receiveClient != null )
            this.receiveClient.jmsMessageDebugOut( msg );
        else if ( this.sendClient != null )
            this.sendClient.jmsMessageDebugOut( msg );
        else if ( this.topicClient != null )
            this.topicClient.jmsMessageDebugOut( msg );
    }
}
