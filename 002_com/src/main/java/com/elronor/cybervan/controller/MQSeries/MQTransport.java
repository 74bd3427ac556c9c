/*
 * Wraps two MQ clients, one per direction, both configured from a shared MQIntegrationConfig. The
 * inbound client sends documents, while the outbound client receives and deletes messages, and
 * callers bracket each use with the matching connect and disconnect call. Port, queue manager,
 * queue, user and password are copied into the clients when the transport is built, while host and
 * channel are read from the config at each connect.
 */
package com.elronor.cybervan.controller.MQSeries;

import com.elronor.transport.MQClient;
import com.elronor.transport.UnableToAuthenticateException;
import com.elronor.transport.UnableToConnectException;
import com.elronor.transport.UnableToDeleteException;
import com.elronor.transport.UnableToDisconnectException;
import com.elronor.transport.UnableToReceiveException;
import com.elronor.transport.UnableToSendException;
import com.elronor.util.VirtualData;

import java.util.Vector;

public class MQTransport 
{
    /**
     * Kept so that host, channel and credentials can be read again at each connect, and so that
     * getDocumentType can report the type.
     */
    MQIntegrationConfig config;
    MQClient inboundClient;
    MQClient outboundClient;
    
    public MQTransport(MQIntegrationConfig cfg)
    {
        // Save the configuration away
        this.config = cfg;
        
        // Create a client for the inbound queue
        inboundClient = new MQClient();
        inboundClient.setPort(cfg.getInboundPort());
        inboundClient.setQueueManager(cfg.getInboundQueueManager());
        inboundClient.setQueue(cfg.getInboundQueue());
        inboundClient.setUser(cfg.getInboundUser());
        inboundClient.setPassword(cfg.getInboundPassword());     
        
        // Create a client for the outbound queue
        outboundClient = new MQClient();
        outboundClient.setPort(cfg.getOutboundPort());
        outboundClient.setQueueManager(cfg.getOutboundQueueManager());
        outboundClient.setQueue(cfg.getOutboundQueue());
        outboundClient.setUser(cfg.getOutboundUser());
        outboundClient.setPassword(cfg.getOutboundPassword());               
    }
        
    public String getDocumentType()
    {
        return config.getDocumentType().getType();
    }
    
    public MQIntegrationConfig getConfig()
    {
        return config;
    }
    
    /**
     * Connects to the host over the channel, then authenticates; if connect throws, authentication
     * is not attempted.
     */
    public void connectOutbound()
        throws UnableToConnectException, UnableToAuthenticateException
    {
        // Connect to queue manager
        this.outboundClient.connect(
            this.config.getOutboundHost(),
            this.config.getOutboundChannel());
                                                     
        // Authenticate to queue manager
        this.outboundClient.authenticate(
            this.config.getOutboundUser(),
            this.config.getOutboundPassword(),
            0);
    }
    
    /**
     * Returns the client's result as is; the caller passes 10 and treats null or an empty Vector
     * as nothing received.
     */
    public Vector receive(int num)
        throws UnableToReceiveException
    {
        return outboundClient.receive(false, num);
    }
    
    /**
     * Removes messages by count, not by identity; the caller passes the size of the Vector it has
     * just saved, so messages that fail to save stay on the queue.
     */
    public void deleteMessages(int num)
        throws UnableToDeleteException
    {
        // Remove the received msgs from the queue
        outboundClient.delete(num);
    }
    
    public void disconnectOutbound()
        throws UnableToDisconnectException
    {
        // Disconnect from queue manager
        outboundClient.disconnect();
    }
    
    public void connectInbound()    
        throws UnableToConnectException, UnableToAuthenticateException
    {
        // Connect to queue manager
        this.inboundClient.connect(
            this.config.getInboundHost(),
            this.config.getInboundChannel());
                                
        // Authenticate to queue manager
        this.inboundClient.authenticate(
            this.config.getInboundUser(),
            this.config.getInboundPassword(),
            0);
    }

    /**
     * The caller connects inbound before this call and disconnects after it.
     */
    public void sendDocument(VirtualData data)
        throws UnableToSendException
    {
        // Send the document off to queue manager
        inboundClient.send(data);
    }
        
    public void disconnectInbound()
        throws UnableToDisconnectException
    {
        // Disconnect from queue manager
        inboundClient.disconnect();
    }        
}
