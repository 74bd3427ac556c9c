/*
 * Describes a Via header element. The reliable messaging method, ack requested actor, sync reply
 * flag, CPA id, service and action can each be set and read. Must-understand, actor and version
 * can only be read, all as strings.
 */
package com.elronor.businessprotocol.ebxml.message;

import com.elronor.businessprotocol.xml.tree.IElement;

public interface IVia extends IElement
{
    
    void setReliableMessagingMethod(String val);
    
    String getReliableMessagingMethod();
    
    void setAckRequested(String actor);
    
    String getAckRequested();

    void setSynchReply(boolean val);
    
    boolean getSynchReply();

    String getSOAPMustUnderstand();
    
    String getSOAPActor();

    String getVersion();

    void setCPAId(String id);
    
    String getCPAId();

    void setService(String service);

    String getService();

    void setAction(String action);

    String getAction();
	
}
