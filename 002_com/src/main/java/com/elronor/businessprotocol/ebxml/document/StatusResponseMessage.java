package com.elronor.businessprotocol.ebxml.document;

import java.io.IOException;

import org.dom4j.DocumentException;

import com.elronor.businessprotocol.ebxml.document.xmldsig.Signature2;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtils;

/**
 * Implements the ebXML Status Response message
 */
public class StatusResponseMessage extends EbxmlDocument
{
	
	/**
	 * Creates a new Status Response message corresponding to the source message.
	 * @param source  When a Status Request message is submitted to the sender, use this message to build the corresponding Status Response message.
	 */
	public StatusResponseMessage(EbxmlDocument source)
		throws DocumentException, DocumentException2, ValidationException, IOException
	{
		populate(source, false);
	}


	/**
	 * Creates a new Status Response message corresponding to the sourceMessage.  This overloaded method allows
	 * specification of signing the response message.  The signature from the Status Request message is not preserved and a new signature is created.
	 * @param source  When a Status Request message is submitted to the sender, use this message to build the corresponding Status Response message.
	 * @param sign  Determines if this message is signed
	 */
	public StatusResponseMessage(EbxmlDocument source, boolean sign)
		throws DocumentException, DocumentException2, ValidationException, IOException
	{
		populate(source, sign);
	}
	
	/**
	 * Creates an empty Status Response message
	 */
	public StatusResponseMessage() throws DocumentException, DocumentException2
	{
		setService("uri:www.ebxml.org/messageService/");
		setAction("StatusResponse");
	}
	
	/**
	 * Populates a new Status Response message corresponding to the source message.
	 * @param source  When a Status Request message is submitted to the sender, use this message to build the corresponding Status Response message.
	 * @param sign  Determines if this message is signed
	 * @throws ValidationException  If the source message is not a Status Request message.
	 */
	public void populate(EbxmlDocument source, boolean sign) throws ValidationException, IOException
	{
		if(source == null) throw new IllegalArgumentException("Document is null");
		
		String action = source.getAction();
		// Only an action of exactly "StatusRequest" is accepted, with letter case significant.
		// Anything else, including null, throws before any field is set.
		if(action != null && action.equals("StatusRequest"))
		{	
			setFromParty(source.getToParty());
			setToParty(source.getFromParty());
			setCPAId(source.getCPAId());
			setConversationId(source.getConversationId());
			setService("uri:www.ebxml.org/messageService/");
			setAction("StatusResponse");
			setMessageId(EbxmlUtils.newVmid());
			setTimestamp(EbxmlUtils.currentTimestamp());
			setRefToMessageId(source.getMessageId());
		
			StatusRequest statusRequest = source.getStatusRequest();
			// A source without a StatusRequest gives a StatusResponse whose RefToMessageId is the
			// empty string.
			String id = "";
			if(statusRequest != null) id = statusRequest.getRefToMessageId();
			StatusResponse statusResponse = new StatusResponse();		
			statusResponse.setRefToMessageId(id);			
			setStatusResponse(statusResponse);
			
			//at this point we determine what style of response is required from the sender
		
			ViaHeader via = source.getVia();
			// No Via header counts as no acknowledgment requested.
			String ackRequested = null;
			if(via != null) ackRequested = via.getAckRequested();
			
			// Any AckRequested value other than "None" (any letter case) sets an acknowledgment built
			// from the source. "Signed" also forces the signing step below.
			if(ackRequested != null && !ackRequested.equalsIgnoreCase("None")) 
			{				
				setAcknowledgment(EbxmlUtils.buildSignedMessageNow(source));
				if(ackRequested.equalsIgnoreCase("Signed")) sign = true;
			}								
			// Runs after the acknowledgment signature above, so when both apply this new
			// Signature2 is the last one set.
			if (sign) setSignature(new Signature2(false));
		}
		else
		{
			throw new ValidationException("Document Action element is not StatusRequest: " + action);
		}		
	}
}
