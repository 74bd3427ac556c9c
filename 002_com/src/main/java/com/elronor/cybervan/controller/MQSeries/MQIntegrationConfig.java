/*
 * Holds the settings for one MQ integration: a name, a document type and a partner id fixed at
 * construction, plus two mirrored groups of connection settings set afterwards. The inbound group
 * is used when a document is sent to a queue, and the outbound group when messages are polled from
 * a queue. Nothing is validated, so strings stay null and ports stay 0 until their setters run; a
 * null or empty host is what marks a direction as disabled.
 */
package com.elronor.cybervan.controller.MQSeries;

import com.elronor.cybervan.api.DocumentType;

public class MQIntegrationConfig
{
    // General MQ configuration information
    private String name;
    /**
     * Its getType() string is compared with "EDI", "XML" and "BINARY" to choose where received
     * messages are written and which arriving documents are sent; X12 and EDIFACT documents count
     * as "EDI".
     */
    private DocumentType documentType;
    /**
     * Checked only for "BINARY" integrations, where an arriving document is sent only if its
     * sender id equals this value; it also picks the save directory for types other than EDI and
     * XML.
     */
    private String partnerId;
    
    // Inbound MQ Configuration information
    private String inboundHost;
    private int inboundPort;
    private String inboundQueueManager;
    private String inboundQueue;
    private String inboundChannel;
    private String inboundUser;
    private String inboundPassword;
    
    // Outbound MQ Configuration information
    private String outboundHost;
    private int outboundPort;
    private String outboundQueueManager;
    private String outboundQueue;
    private String outboundChannel;
    private String outboundUser;
    private String outboundPassword;
    
    /**
     * The three general values cannot change after construction; the name is looked up as a
     * company's EDI id to find the company and its directories.
     */
    public MQIntegrationConfig(String inName, DocumentType inDocumentType, String inPartnerId)
    {
        name = inName;
        documentType = inDocumentType;
        partnerId = inPartnerId;
    }
    
    public String getName()
    {
        return name;
    }
    
    public DocumentType getDocumentType()
    {
        return documentType;
    }
    
    public String getPartnerId()
    {
        return partnerId;
    }
    
    /**
     * Lists every setting, one per line, under an inbound and an outbound heading; documentType
     * must be non-null or the getType() call throws a NullPointerException.
     */
    public String toString()
    {
        return 
            "MQIntegrationCfg " + name + " " + documentType.getType() + " " + partnerId + "\n"
            + "Inbound Settings \n"
            + "\tHost " + inboundHost + "\n"
            + "\tPort " + inboundPort + "\n"
            + "\tQueue Manager " + inboundQueueManager + "\n"
            + "\tQueue " + inboundQueue + "\n"
            + "\tChannel " + inboundChannel + "\n"
            + "\tUsername " + inboundUser + "\n"
            + "\tPassword " + inboundPassword + "\n"
            + "Outbound Settings \n"
            + "\tHost " + outboundHost + "\n"
            + "\tPort " + outboundPort + "\n"
            + "\tQueue Manager " + outboundQueueManager + "\n"
            + "\tQueue " + outboundQueue + "\n"
            + "\tChannel " + outboundChannel + "\n"
            + "\tUsername " + outboundUser + "\n"
            + "\tPassword " + outboundPassword + "\n";
    }
        
    // Base inbound host name address
    public void setInboundHost(String inInboundHost)
    {
        // A null or empty value turns off sending documents to the queue; the host is read again
        // at each inbound connect, so a change takes effect on the next send.
        inboundHost = inInboundHost;
    }
    
    public String getInboundHost()
    {
        return inboundHost;
    }
    
    // Base inbound port number for connecting to queue manager
    public void setInboundPort(int inInboundPort)
    {
        // Port, queue manager and queue are copied into the inbound client once, when MQTransport
        // is built, so setting them later does not reach an existing transport.
        inboundPort = inInboundPort;
    }
    
    public int getInboundPort()
    {
        return inboundPort;
    }
    
    // Inbound queue manager name
    public void setInboundQueueManager(String inInboundQueueManager)
    {
        inboundQueueManager = inInboundQueueManager;
    }
    
    public String getInboundQueueManager()
    {
        return inboundQueueManager;
    }
    
    // Queue on the queue manager to interact with
    public void setInboundQueue(String inInboundQueue)
    {
        inboundQueue = inInboundQueue;
    }
    
    public String getInboundQueue()
    {
        return inboundQueue;
    }
    
    // Queue channel to access queue through
    public void setInboundChannel(String inInboundChannel)
    {
        inboundChannel = inInboundChannel;
    }
    
    public String getInboundChannel()
    {
        return inboundChannel;
    }
    
    // Inbound username for authentication
    public void setInboundUser(String inInboundUser)
    {
        inboundUser = inInboundUser;
    }
    
    public String getInboundUser()
    {
        return inboundUser;
    }
    
    // Inbound password for authentication
    public void setInboundPassword(String inInboundPassword)
    {
        inboundPassword = inInboundPassword;
    }
    
    public String getInboundPassword()
    {
        return inboundPassword;
    }
   
    // Base outbound host name address
    public void setOutboundHost(String inOutboundHost)
    {
        // A null or empty value turns off polling the queue for messages; like the inbound host,
        // it is read at each connect.
        outboundHost = inOutboundHost;
    }
    
    public String getOutboundHost()
    {
        return outboundHost;
        
    }
    
    // Base outbound port number for connecting to queue manager
    public void setOutboundPort(int inOutboundPort)
    {
        // Copied into the outbound client only when MQTransport is constructed, as are the
        // outbound queue manager and queue.
        outboundPort = inOutboundPort;
    }
    
    public int getOutboundPort()
    {
        return outboundPort;
    }
    
    // Outbound queue manager name
    public void setOutboundQueueManager(String inOutboundQueueManager)
    {
        outboundQueueManager = inOutboundQueueManager;
    }
    
    public String getOutboundQueueManager()
    {
        return outboundQueueManager;
    }
    
    // Queue on the queue manager to interact with
    public void setOutboundQueue(String inOutboundQueue)
    {
        outboundQueue = inOutboundQueue;
    }
    
    public String getOutboundQueue()
    {
        return outboundQueue;
    }
    
    // Queue channel to access queue through
    public void setOutboundChannel(String inOutboundChannel)
    {
        outboundChannel = inOutboundChannel;
    }
    
    public String getOutboundChannel()
    {
        return outboundChannel;
    }
    
    // Outbound username for authentication
    public void setOutboundUser(String inOutboundUser)
    {
        outboundUser = inOutboundUser;
    }
    
    public String getOutboundUser()
    {
        return outboundUser;
    }
    
    // Outbound password for authenticatio
    public void setOutboundPassword(String inOutboundPassword)
    {
        outboundPassword = inOutboundPassword;
    }
    
    public String getOutboundPassword()
    {
        return outboundPassword;
    }
}
