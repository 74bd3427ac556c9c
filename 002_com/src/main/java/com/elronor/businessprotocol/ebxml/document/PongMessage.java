package com.elronor.businessprotocol.ebxml.document;

import org.dom4j.DocumentException;

import com.elronor.businessprotocol.ebxml.document.xmldsig.Signature2;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtils;
import com.elronor.businessprotocol.xml.tree.XmlTreeException;

/**
 * Implements the ebXML Pong message which is returned in response to the Ping message.
 */
public class PongMessage extends EbxmlDocument
{
	
	/**
	 * Creates the Pong Response message.
	 * @param sourceMessage  When a Ping message is submitted to the sender, use this message to build the corresponding Pong message.
	 */
	public PongMessage(EbxmlDocument sourceMessage)
		throws DocumentException, ValidationException, DocumentException2
	{
		populate(sourceMessage, false);
	}

	/**
	 * Creates a signed Pong Response message.  The signature from the Ping message is not preserved and a new signature is created.
	 * @param sourceMessage  When a Ping message is submitted to the sender, use this message to build the corresponding Pong message.
	 * @param sign  Determines if this message should be signed
	 * @throws ValidationException If the sourceMessage is not of type Ping
	 * @throws DocumentException If dom4j parsing exceptions are thrown
	 */
	public PongMessage(EbxmlDocument sourceMessage, boolean sign)
		throws DocumentException, ValidationException, DocumentException2
	{
		populate(sourceMessage, sign);
	}
	
	/**
	 * Creates an empty Pong message
	 */
	public PongMessage() throws DocumentException, XmlTreeException, DocumentException2
	{
		// Only service and action are set; parties, ids and timestamp stay unset until populate
		// runs.
		setService("uri:www.ebxml.org/messageService/");
		setAction("Pong");
	}
	
	/**
	 * Populate a Pong Response message.  The source must be a Ping message.
	 * @param sourceMessage  When a Ping message is submitted to the sender, use this message to build the corresponding Pong message.
	 * @param sign  Determines if this message should be signed
	 * @throws ValidationException If the sourceMessage is not of type Ping
	 */
	public void populate(EbxmlDocument sourceMessage, boolean sign) throws ValidationException
	{
		if(sourceMessage == null) throw new IllegalArgumentException("Document is null");
			
		String action = sourceMessage.getAction();
		// Only an action of exactly "Ping" is accepted, with letter case significant. A null or
		// other action throws before any field is set.
		if(action != null && action.equals("Ping"))
		{
			//ok this message is of the correct type so lets populate it
			setFromParty(sourceMessage.getToParty());
			setToParty(sourceMessage.getFromParty());
			setCPAId(sourceMessage.getCPAId());
			setConversationId(sourceMessage.getConversationId());
			setService("uri:www.ebxml.org/messageService/");
			setAction("Pong");
			setMessageId(EbxmlUtils.newVmid());
			setTimestamp(EbxmlUtils.currentTimestamp());
			setRefToMessageId(sourceMessage.getMessageId());
			
			// The signature is set after every header field. Nothing from the source's signature
			// is carried over.
			if(sign) setSignature(new Signature2(false));
		}
		else
		{
			throw new ValidationException("Document Action element is not Ping: "+ action);
		}		
	}
}
