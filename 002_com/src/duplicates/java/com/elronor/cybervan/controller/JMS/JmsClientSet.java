/*
 * Wraps up to three JMSClient connections built from one JmsIntegrationSettings object: an event
 * client that publishes on a topic, an inbound client that sends documents to a queue, and an
 * outbound client that is read from through a listener, a receive call or message deletion. The
 * constructor configures each client once from its own group of settings. Every other method
 * forwards a single call to one of the three clients, so the set keeps no state beyond those
 * clients and the settings it was given.
 */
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
import javax.jms.MessageListener;

class JmsClientSet
{
  private JmsIntegrationSettings settings;
  /**
   * Each client field stays null unless the matching JNDI factory setting is non-null and
   * non-empty. The methods that use a field do not check it, so calling them for an unconfigured
   * direction throws NullPointerException.
   */
  private JMSClient eventClient;
  private JMSClient inboundClient;
  private JMSClient outboundClient;

  JmsClientSet(JmsIntegrationSettings paramJmsIntegrationSettings)
  {
    this.settings = paramJmsIntegrationSettings;

    // Only the event client is switched to a topic connection, and its queue setting is passed to
    // it as the topic name.
    if ((paramJmsIntegrationSettings.getEventJndiFactory() != null) && (paramJmsIntegrationSettings.getEventJndiFactory().length() > 0))
    {
      this.eventClient = new JMSClient();
      this.eventClient.setUseTopicConnection();
      this.eventClient.setJMSJNDIFactory(paramJmsIntegrationSettings.getEventJndiFactory());
      this.eventClient.setJMSJNDIURL(paramJmsIntegrationSettings.getEventJndiUrl());
      this.eventClient.setJMSJNDIUserName(paramJmsIntegrationSettings.getEventJndiUsername());
      this.eventClient.setJMSJNDIPassword(paramJmsIntegrationSettings.getEventJndiPassword());
      this.eventClient.setJMSTopicConnectionFactory(paramJmsIntegrationSettings.getEventConnectionFactory());
      this.eventClient.setJMSTopic(paramJmsIntegrationSettings.getEventQueue());
      this.eventClient.setJMSUserName(paramJmsIntegrationSettings.getEventUsername());
      this.eventClient.setJMSPassword(paramJmsIntegrationSettings.getEventPassword());
    }

    // The inbound and outbound clients are set up the same way on queue connection factories. URL,
    // credentials and queue are copied even when null or empty, because only the factory string
    // decides whether a client is built.
    if ((paramJmsIntegrationSettings.getInboundJndiFactory() != null) && (paramJmsIntegrationSettings.getInboundJndiFactory().length() > 0))
    {
      this.inboundClient = new JMSClient();
      this.inboundClient.setJMSJNDIFactory(paramJmsIntegrationSettings.getInboundJndiFactory());
      this.inboundClient.setJMSJNDIURL(paramJmsIntegrationSettings.getInboundJndiUrl());
      this.inboundClient.setJMSJNDIUserName(paramJmsIntegrationSettings.getInboundJndiUsername());
      this.inboundClient.setJMSJNDIPassword(paramJmsIntegrationSettings.getInboundJndiPassword());
      this.inboundClient.setJMSQueueConnectionFactory(paramJmsIntegrationSettings.getInboundConnectionFactory());
      this.inboundClient.setJMSQueue(paramJmsIntegrationSettings.getInboundQueue());
      this.inboundClient.setJMSUserName(paramJmsIntegrationSettings.getInboundUsername());
      this.inboundClient.setJMSPassword(paramJmsIntegrationSettings.getInboundPassword());
    }

    if ((paramJmsIntegrationSettings.getOutboundJndiFactory() != null) && (paramJmsIntegrationSettings.getOutboundJndiFactory().length() > 0))
    {
      this.outboundClient = new JMSClient();
      this.outboundClient.setJMSJNDIFactory(paramJmsIntegrationSettings.getOutboundJndiFactory());
      this.outboundClient.setJMSJNDIURL(paramJmsIntegrationSettings.getOutboundJndiUrl());
      this.outboundClient.setJMSJNDIUserName(paramJmsIntegrationSettings.getOutboundJndiUsername());
      this.outboundClient.setJMSJNDIPassword(paramJmsIntegrationSettings.getOutboundJndiPassword());
      this.outboundClient.setJMSQueueConnectionFactory(paramJmsIntegrationSettings.getOutboundConnectionFactory());
      this.outboundClient.setJMSQueue(paramJmsIntegrationSettings.getOutboundQueue());
      this.outboundClient.setJMSUserName(paramJmsIntegrationSettings.getOutboundUsername());
      this.outboundClient.setJMSPassword(paramJmsIntegrationSettings.getOutboundPassword());
    }
  }

  /**
   * Takes the type string from the settings' DocumentType, which must be non-null here.
   */
  String getDocumentType()
  {
    return this.settings.getDocumentType().getType();
  }

  JmsIntegrationSettings getSettings()
  {
    return this.settings;
  }

  void connectOutbound()
    throws UnableToConnectException, UnableToAuthenticateException
  {
    this.outboundClient.connect(null, null);
  }

  /**
   * Forwards the count unchanged, with false as the first argument, and returns the client's raw
   * Vector as it comes back.
   */
  Vector receiveMessages(int paramInt)
    throws UnableToReceiveException
  {
    return this.outboundClient.receive(false, paramInt);
  }

  /**
   * The message and exception listeners are attached only to the outbound queue client; the
   * inbound and event clients get none.
   */
  void registerMessageListener(MessageListener paramMessageListener)
    throws UnableToReceiveException
  {
    this.outboundClient.setJMSQueueMessageListener(paramMessageListener);
  }

  void registerExceptionListener(ExceptionListener paramExceptionListener)
    throws UnableToReceiveException
  {
    this.outboundClient.setJMSQueueExceptionListener(paramExceptionListener);
  }

  /**
   * Reads the body of a message taken from the outbound queue into VirtualData; JMS and I/O errors
   * pass straight to the caller.
   */
  VirtualData getVirtualData(BytesMessage paramBytesMessage)
    throws JMSException, IOException
  {
    return this.outboundClient.getVirtualDataFromBytesMessage(paramBytesMessage);
  }

  void deleteMessage(int paramInt)
    throws UnableToDeleteException
  {
    this.outboundClient.delete(paramInt);
  }

  void disconnectOutbound()
    throws UnableToDisconnectException
  {
    this.outboundClient.disconnect();
  }

  void connectInbound()
    throws UnableToConnectException, UnableToAuthenticateException
  {
    this.inboundClient.connect("", "");
  }

  /**
   * Sends the data together with its document through the inbound queue client.
   * JmsIntegrationClient keeps ownership of the VirtualData and frees it after its send attempts.
   */
  void sendDocument(VirtualData paramVirtualData, IntegrationDocument paramIntegrationDocument)
    throws UnableToSendException
  {
    this.inboundClient.send(paramVirtualData, paramIntegrationDocument);
  }

  void disconnectInbound()
    throws UnableToDisconnectException
  {
    this.inboundClient.disconnect();
  }

  void connectEvents()
    throws UnableToConnectException, UnableToAuthenticateException
  {
    this.eventClient.connect("", "");
  }

  /**
   * Publishes one event through the topic client configured from the event settings.
   */
  void sendEvent(InterchangeEvent paramInterchangeEvent)
    throws UnableToSendException
  {
    this.eventClient.send(paramInterchangeEvent);
  }

  void disconnectEvents()
    throws UnableToDisconnectException
  {
    this.eventClient.disconnect();
  }
}
