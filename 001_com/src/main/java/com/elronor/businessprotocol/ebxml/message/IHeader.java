/*
 * Declares the ebXML extension of the SOAP-level header interface, giving get, set, add and remove
 * access to each ebXML header block. Many blocks can be supplied either as a dom4j Element or as a
 * typed wrapper. Some lookups and removals take a SOAP actor string, so one block of a kind can be
 * chosen from several.
 */
package com.elronor.businessprotocol.ebxml.message;

import com.elronor.businessprotocol.ebxml.document.EbxmlElementFactoryException;
import com.elronor.businessprotocol.xmldsig.document.Signature;

import java.util.List;

import org.dom4j.Element;

/**
 * The ebXML message header at the SOAP message
 * level.
 */
public interface IHeader extends com.elronor.businessprotocol.soap.message.IHeader
{ 
    void setMessageHeader(Element elem);

    void setMessageHeader(IMessageHeader mh);

    IMessageHeader getMessageHeader();


    /**
     * The set and add pairs, together with getSignatures returning a raw List, let more than one
     * signature be handled, while getSignature returns a single one.
     */
    void setSignature(Element elem);

    void addSignature(Element elem);

    void setSignature(Signature sig);

    void addSignature(Signature sig);

    Signature getSignature();

    List getSignatures();


    void setErrorList(Element el);

    void setErrorList(IErrorList elem);

    IErrorList getErrorList();

    /**
     * Adding an ack request can throw EbxmlElementFactoryException, and each no-argument remove or
     * get form has an actor-keyed twin.
     */
    void addtAckRequested(IAckRequested ackRequested)
         throws EbxmlElementFactoryException;

    void removeAckRequested();
    
    void removeAckRequested(String actor);

    IAckRequested getAckRequested();
    
    IAckRequested getAckRequested(String actor);
    
    
    void removeAcknowledgements();

    void removeAcknowledgement(String actor);

    IAcknowledgment getAcknowledgement(String actor);

    IAcknowledgment getAcknowledgement();

    void addAcknowledgment(IAcknowledgment ack);


    ISyncReply getSyncReply();

    /**
     * setSyncReply takes no argument, so the caller supplies no content for the block.
     */
    void setSyncReply();

    void removeSyncReply();

    IMessageOrder getMessageOrder();

    void setMessageOrder(IMessageOrder msgOrder);

    void removeMessageOrder();


    void setTraceHeaderList(Element elem);
    
    void setTraceHeaderList(ITraceHeaderList elem);
    
    ITraceHeaderList getTraceHeaderList();
    

    IVia getVia();
    
    void setVia(IVia elem);


}
