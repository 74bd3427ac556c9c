/*
 * Holds the configuration of one JMS integration: a name, a document type and a channel set at
 * construction, plus three groups of eight connection strings for the event, inbound and outbound
 * links. Each group has a JNDI URL, JNDI factory, JNDI username and password, a JMS connection
 * factory, a queue, and a JMS username and password, each with its own getter and setter. The
 * class stores values and checks none of them. The client reads the inbound and outbound JNDI URLs
 * to decide which directions are active, and null or an empty string means off.
 */
package com.elronor.cybervan.controller.JMS;

import com.elronor.cybervan.api.DocumentType;

public class JmsIntegrationSettings
{
  /**
   * Name, document type and channel have getters but no setters, so only the three-argument
   * constructor can set them.
   */
  private String name;
  private DocumentType documentType;
  private String channel;
  /**
   * Event link settings, printed by toString under the "Event Settings" heading.
   */
  private String eventJndiUrl;
  private String eventJndiFactory;
  private String eventJndiUsername;
  private String eventJndiPassword;
  private String eventConnectionFactory;
  private String eventQueue;
  private String eventUsername;
  private String eventPassword;
  /**
   * Inbound link settings. A non-empty inboundJndiUrl makes the client register for controller
   * documents and send them over this link.
   */
  private String inboundJndiUrl;
  private String inboundJndiFactory;
  private String inboundJndiUsername;
  private String inboundJndiPassword;
  private String inboundConnectionFactory;
  private String inboundQueue;
  private String inboundUsername;
  private String inboundPassword;
  /**
   * Outbound link settings. A non-empty outboundJndiUrl makes the client open the receive
   * connection and listen for messages.
   */
  private String outboundJndiUrl;
  private String outboundJndiFactory;
  private String outboundJndiUsername;
  private String outboundJndiPassword;
  private String outboundConnectionFactory;
  private String outboundQueue;
  private String outboundUsername;
  private String outboundPassword;

  /**
   * Leaves every field null, including name, document type and channel, which nothing in this
   * class can set afterwards.
   */
  public JmsIntegrationSettings()
  {
  }

  /**
   * The three connection groups start null and are filled in later through the setters.
   */
  public JmsIntegrationSettings(String name, DocumentType documentType, String channel)
  {
    this.name = name;
    this.documentType = documentType;
    this.channel = channel;
  }

  public String getName()
  {
    return this.name;
  }

  public DocumentType getDocumentType()
  {
    return this.documentType;
  }

  public String getChannel()
  {
    return this.channel;
  }

  /**
   * Builds a multi-line dump: a header with name, type and channel, then one tab-indented line per
   * field under the Event, Inbound and Outbound headings, each ending in a newline. It calls
   * documentType.getType(), so documentType must be non-null; a null string field prints as
   * "null".
   */
  public String toString()
  {
    return "JMSIntegrationCfg " + this.name + " " + this.documentType.getType() + " " + this.channel + "\n" + "Event Settings \n" + "\tJNDI URL " + this.eventJndiUrl + "\n" + "\tJDNI Factory " + this.eventJndiFactory + "\n" + "\tJNDI Username " + this.eventJndiUsername + "\n" + "\tJNDI Password " + this.eventJndiPassword + "\n" + "\tJMS Connection Factory " + this.eventConnectionFactory + "\n" + "\tJMS Queue " + this.eventQueue + "\n" + "\tJMS Username " + this.eventUsername + "\n" + "\tJMS Password " + this.eventPassword + "\n" + "Inbound Settings \n" + "\tJNDI URL " + this.inboundJndiUrl + "\n" + "\tJDNI Factory " + this.inboundJndiFactory + "\n" + "\tJNDI Username " + this.inboundJndiUsername + "\n" + "\tJNDI Password " + this.inboundJndiPassword + "\n" + "\tJMS Connection Factory " + this.inboundConnectionFactory + "\n" + "\tJMS Queue " + this.inboundQueue + "\n" + "\tJMS Username " + this.inboundUsername + "\n" + "\tJMS Password " + this.inboundPassword + "\n" + "Outbound Settings \n" + "\tJNDI URL " + this.outboundJndiUrl + "\n" + "\tJDNI Factory " + this.outboundJndiFactory + "\n" + "\tJNDI Username " + this.outboundJndiUsername + "\n" + "\tJNDI Password " + this.outboundJndiPassword + "\n" + "\tJMS Connection Factory " + this.outboundConnectionFactory + "\n" + "\tJMS Queue " + this.outboundQueue + "\n" + "\tJMS Username " + this.outboundUsername + "\n" + "\tJMS Password " + this.outboundPassword + "\n";
  }

  /**
   * Setters store the value as given, with no trimming or validation; the inbound and outbound
   * setters below behave the same way.
   */
  public void setEventJndiUrl(String paramString)
  {
    this.eventJndiUrl = paramString;
  }

  public String getEventJndiUrl()
  {
    return this.eventJndiUrl;
  }

  public void setEventJndiFactory(String paramString)
  {
    this.eventJndiFactory = paramString;
  }

  public String getEventJndiFactory()
  {
    return this.eventJndiFactory;
  }

  public void setEventJndiUsername(String paramString)
  {
    this.eventJndiUsername = paramString;
  }

  public String getEventJndiUsername()
  {
    return this.eventJndiUsername;
  }

  public void setEventJndiPassword(String paramString)
  {
    this.eventJndiPassword = paramString;
  }

  public String getEventJndiPassword()
  {
    return this.eventJndiPassword;
  }

  public void setEventConnectionFactory(String paramString)
  {
    this.eventConnectionFactory = paramString;
  }

  public String getEventConnectionFactory()
  {
    return this.eventConnectionFactory;
  }

  public void setEventQueue(String paramString)
  {
    this.eventQueue = paramString;
  }

  public String getEventQueue()
  {
    return this.eventQueue;
  }

  public void setEventUsername(String paramString)
  {
    this.eventUsername = paramString;
  }

  public String getEventUsername()
  {
    return this.eventUsername;
  }

  public void setEventPassword(String paramString)
  {
    this.eventPassword = paramString;
  }

  public String getEventPassword()
  {
    return this.eventPassword;
  }

  /**
   * Setting this to null or "" turns the inbound direction off in the client.
   */
  public void setInboundJndiUrl(String paramString)
  {
    this.inboundJndiUrl = paramString;
  }

  public String getInboundJndiUrl()
  {
    return this.inboundJndiUrl;
  }

  public void setInboundJndiFactory(String paramString)
  {
    this.inboundJndiFactory = paramString;
  }

  public String getInboundJndiFactory()
  {
    return this.inboundJndiFactory;
  }

  public void setInboundJndiUsername(String paramString)
  {
    this.inboundJndiUsername = paramString;
  }

  public String getInboundJndiUsername()
  {
    return this.inboundJndiUsername;
  }

  public void setInboundJndiPassword(String paramString)
  {
    this.inboundJndiPassword = paramString;
  }

  public String getInboundJndiPassword()
  {
    return this.inboundJndiPassword;
  }

  public void setInboundConnectionFactory(String paramString)
  {
    this.inboundConnectionFactory = paramString;
  }

  public String getInboundConnectionFactory()
  {
    return this.inboundConnectionFactory;
  }

  public void setInboundQueue(String paramString)
  {
    this.inboundQueue = paramString;
  }

  public String getInboundQueue()
  {
    return this.inboundQueue;
  }

  public void setInboundUsername(String paramString)
  {
    this.inboundUsername = paramString;
  }

  public String getInboundUsername()
  {
    return this.inboundUsername;
  }

  public void setInboundPassword(String paramString)
  {
    this.inboundPassword = paramString;
  }

  public String getInboundPassword()
  {
    return this.inboundPassword;
  }

  /**
   * Setting this to null or "" turns the outbound direction off in the client.
   */
  public void setOutboundJndiUrl(String paramString)
  {
    this.outboundJndiUrl = paramString;
  }

  public String getOutboundJndiUrl()
  {
    return this.outboundJndiUrl;
  }

  public void setOutboundJndiFactory(String paramString)
  {
    this.outboundJndiFactory = paramString;
  }

  public String getOutboundJndiFactory()
  {
    return this.outboundJndiFactory;
  }

  public void setOutboundJndiUsername(String paramString)
  {
    this.outboundJndiUsername = paramString;
  }

  public String getOutboundJndiUsername()
  {
    return this.outboundJndiUsername;
  }

  public void setOutboundJndiPassword(String paramString)
  {
    this.outboundJndiPassword = paramString;
  }

  public String getOutboundJndiPassword()
  {
    return this.outboundJndiPassword;
  }

  public void setOutboundConnectionFactory(String paramString)
  {
    this.outboundConnectionFactory = paramString;
  }

  public String getOutboundConnectionFactory()
  {
    return this.outboundConnectionFactory;
  }

  public void setOutboundQueue(String paramString)
  {
    this.outboundQueue = paramString;
  }

  public String getOutboundQueue()
  {
    return this.outboundQueue;
  }

  public void setOutboundUsername(String paramString)
  {
    this.outboundUsername = paramString;
  }

  public String getOutboundUsername()
  {
    return this.outboundUsername;
  }

  public void setOutboundPassword(String paramString)
  {
    this.outboundPassword = paramString;
  }

  public String getOutboundPassword()
  {
    return this.outboundPassword;
  }
}
