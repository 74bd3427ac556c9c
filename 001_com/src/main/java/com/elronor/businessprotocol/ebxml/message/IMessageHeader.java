/*
 * Describes the ebXML message header element. It carries routing fields (conversation, service and
 * type, action, from and to parties and roles, CPA id), message data fields, a description with
 * language, a sequence number and quality of service. From and to parties are built by adding
 * party ids and setting roles, both of which may throw EbxmlElementFactoryException. They are read
 * back either as a single party id or as a raw List.
 */
package com.elronor.businessprotocol.ebxml.message;

import com.elronor.businessprotocol.ebxml.document.EbxmlElementFactoryException;
import com.elronor.businessprotocol.xml.tree.IElement;

import java.util.List;

public interface IMessageHeader extends IElement
{

    /**
     * The must-understand flag is set as a boolean but read back as a String.
     */
    String getSOAPMustUnderstand();

    void setSOAPMustUnderstand(boolean val);

    String getVersion();

    void setConversationId(String conversationId);

    String getConversationId();

    void setService(String service);

    String getService();

    void setServiceType(String serviceType);

    String getServiceType();

    void setAction(String action);

    String getAction();

    void addFromPartyId(IPartyId partyId)
        throws EbxmlElementFactoryException;

    void setFromRole(String role)
        throws EbxmlElementFactoryException;

    public IPartyId getFromPartyId();

    public List getFromPartyIds();

    public String getFromRole();

    public void addToPartyId(IPartyId partyId)
         throws EbxmlElementFactoryException;

    public void setToRole(String role)
        throws EbxmlElementFactoryException;

    public IPartyId getToPartyId();

    public List getToPartyIds();

    public String getToRole();

    public String getCpaId();

    public boolean getDuplicateElimination();

    public void setDuplicateElimination(boolean dupElim);

    /**
     * Message id, time to live, timestamp and referenced message id are also exposed on
     * IMessageData, which getMessageData returns.
     */
    public void setMessageId(String messageId);

    public String getMessageId();

    public void setTimeToLive(String time);

    public String getTimeToLive();

    public void setTimeStamp(String timeStamp);

    public String getTimeStamp();

    public void setRefToMessageId(String refToMessageId);

    public String getRefToMessageId();

    public void setDescription(String descrip);

    public void setDescription(String descrip, String lang);

    public IMessageData getMessageData();

    public String getDescription();

    public String getDescriptionLang();

    void setCpaId(String cpaId);

    /**
     * The sequence number is set together with a status string but read back alone as an int.
     */
    public void setSequenceNumber(int messageOrderNum, String statusVal);

    public int getSequenceNumber();

    public IQualityOfServiceInfo getQualityOfServiceInfo();

    public void setQualityOfServiceInfo(IQualityOfServiceInfo qofs);

    public void setQualityOfServiceInfo(String deliverySemantics, String messageOrderSemantics, String deliveryReceiptRequested);
}
