/*
 * Builds an ebXML StatusResponse reply from a received StatusRequest message. The two building
 * constructors pass the request, and optionally an application adapter, to buildMessage.
 * buildMessage swaps the request's sender and receiver parties and copies its CPA and conversation
 * ids. It then stamps a new message id and time, points RefToMessageId at the request, and adds a
 * StatusResponse body, an optional acknowledgment, one trace header and a Via element. When an
 * adapter is given it decides the Via syncReply flag; otherwise the request's own Via does. The
 * no-argument constructor sets only the service and action and leaves every other header to the
 * caller.
 */
package com.elronor.businessprotocol.ebxml.document.v1;

import com.elronor.businessprotocol.ebxml.document.EbxmlElementFactoryException;
import com.elronor.businessprotocol.ebxml.document.IEbxmlElementFactory;
import com.elronor.businessprotocol.ebxml.document.InvalidEbxmlMessageException;
import com.elronor.businessprotocol.ebxml.message.IEbxmlMessage;
import com.elronor.businessprotocol.ebxml.message.IPartyId;
import com.elronor.businessprotocol.ebxml.message.IStatusRequest;
import com.elronor.businessprotocol.ebxml.message.ITraceHeader;
import com.elronor.businessprotocol.ebxml.message.ITraceHeaderList;
import com.elronor.businessprotocol.ebxml.message.IVia;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtil;
import com.elronor.businessprotocol.soap.document.SoapMessageException;
import com.elronor.businessprotocol.xml.tree.AbstractDocumentException;
import com.elronor.packager.framework.ApplicationDocumentAdapter;

public class StatusResponseMessage extends EbxmlMessage
{

   /**
    *  Creates a default statusResponse Document.
    */
   public StatusResponseMessage(IEbxmlMessage  document)
      throws AbstractDocumentException,
             SoapMessageException,
             EbxmlElementFactoryException,
             InvalidEbxmlMessageException
   {
      // Rethrows the validation exception unchanged and wraps any other exception, so callers
      // handle one checked type.
      try
      {
         buildMessage(null, document);
      }
      catch(InvalidEbxmlMessageException ebxmlme)
      {
         throw ebxmlme;
      }
      catch(Exception e)
      {
         throw new InvalidEbxmlMessageException("StatusResponseDocument caught Exception",e);
      }
   }


   /**
    *  Creates a default statusResponse Document from an ApplicationDocumentAdapter.
    */
   public StatusResponseMessage(ApplicationDocumentAdapter adapter, IEbxmlMessage  document)
      throws AbstractDocumentException,
             SoapMessageException,
             EbxmlElementFactoryException,
             InvalidEbxmlMessageException
   {
      try
      {
         buildMessage(adapter, document);
      }
      catch(InvalidEbxmlMessageException ebxmlme)
      {
         throw ebxmlme;
      }
      catch(Exception e)
      {
         throw new InvalidEbxmlMessageException("AcknowledgmentMessage caught Exception",e);
      }
   }


   public StatusResponseMessage()
      throws AbstractDocumentException,
             SoapMessageException,
             EbxmlElementFactoryException
   {
      // Only service and action are set here; parties, ids and the body must be added by the
      // caller.
      setService("uri:www.ebxml.org/messageService/");
      setAction("StatusResponse");
   }
   

   public void buildMessage(ApplicationDocumentAdapter adapter, IEbxmlMessage document)
      throws InvalidEbxmlMessageException
   {
      // Thrown before the try block, so a direct caller gets IllegalArgumentException, while both
      // building constructors wrap it into InvalidEbxmlMessageException.
      if(document == null)
      {
         throw new IllegalArgumentException("Document is null");
      }
      
      try
      {
         String action = document.getAction();
         // A null action also fails this test, so only a message whose action is exactly
         // StatusRequest, case-sensitive, is answered.
         if(! (action != null && action.equals("StatusRequest")) )
         {
            throw new InvalidEbxmlMessageException("Document Action element is not StatusRequest: " + action);
         }
         
         // The request's To parties become this reply's From parties and its From parties become
         // To, so the response goes back to the requester.
         addFromPartyIds(document.getToPartyIds());
         addToPartyIds(document.getFromPartyIds());
         
         String cpaId = document.getCpaId();
         setCpaId(cpaId);
         setConversationId(document.getConversationId());
         setService("uri:www.ebxml.org/messageService/");
         setAction("StatusResponse");
         setMessageId(EbxmlUtil.generateMessageId());
         setTimeStamp(EbxmlUtil.getCurrentDateTime());
         // Links the reply to the request as a whole, while the StatusResponse body below refers
         // to the message whose status was asked about.
         setRefToMessageId(document.getMessageId());      
   
         IStatusRequest statusRequest = document.getStatusRequest();
         // Stays empty when the request has no StatusRequest element, so the body is still built,
         // with an empty reference.
         String srRefToMsgId = "";
         if(statusRequest != null)
         {
            srRefToMsgId = statusRequest.getRefToMessageId();
         }
         
         StatusResponse statusResponse = new StatusResponse();
         statusResponse.setRefToMessageId(srRefToMsgId);
         setStatusResponse(statusResponse);
      
         IEbxmlElementFactory factory = document.getElementFactory();
   
         if(getRequiresAckFromMessage(document) == true)
         {
            addAcknowledgment(buildAcknowledgment(adapter, document, EbxmlUtil.getCurrentDateTime()));
         }
   
         ITraceHeaderList traceHeaderList = factory.createTraceHeaderList();
         // Must run after the party swap above, since the trace header records the hop from this
         // reply's sender to its receiver; each location is the party id prefixed with uri:, so id
         // A gives uri:A.
         IPartyId fromPartyId = getFromPartyId();
         IPartyId toPartyId = getToPartyId();
         ITraceHeader traceHeader = factory.createTraceHeader(
                                    fromPartyId,
                                    "uri:" + fromPartyId.getPartyId(),
                                    toPartyId,
                                    "uri:" +  toPartyId.getPartyId());
         traceHeaderList.addTraceHeader(traceHeader);
         setTraceHeaderList(traceHeaderList);
         
         // A request that asks for a signed acknowledgment marks this reply as needing a
         // signature.
         if(getRequiresSignedAckFromMessage(document) == true)
         {
            setRequiresSignature(true);
         }
   
         IVia via = factory.createVia();
         via.setCPAId(cpaId);
         // The reply itself asks for no acknowledgment.
         via.setAckRequested("None");
         
         // Defaults to true when there is no adapter and the request has no Via; with no adapter
         // and a request Via whose syncReply is false, the reply gets false.
         boolean synchReply = true;
         if(adapter != null)
         {
            synchReply = adapter.isSynchronousReplyRequested();
         }
         else
         {
            IVia v = document.getVia();             
            if(v != null)
            {
               synchReply = v.getSynchReply();
            }
         }
         
         via.setSynchReply(synchReply);
         setVia(via);
      }
      catch(Exception genException)
      {
         // Every failure in the steps above, including the action check, is reported as this one
         // exception with this message.
         throw new InvalidEbxmlMessageException("buildMessage caught Exception");
      }
   }
}
