package com.elronor.businessprotocol.ebxml.document.v2;

import com.elronor.businessprotocol.ebxml.document.EbxmlElementFactoryException;
import com.elronor.businessprotocol.ebxml.document.InvalidEbxmlMessageException;
import com.elronor.businessprotocol.ebxml.message.IEbxmlMessage;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtil;
import com.elronor.businessprotocol.soap.document.SoapMessageException;
import com.elronor.businessprotocol.xml.tree.AbstractDocumentException;
import com.elronor.packager.framework.ApplicationDocumentAdapter;

/**
 * Represents an ebXML version 2.0 Pong message document, built in reply
 * to a Ping message.
 */
public class PongMessage
	extends EbxmlMessage
{
	/**
	 * Constructor for creating a Pong message document in reply to a Ping message.
	 * @param	ebxmlMessage	The Ping message.
	 * @exception	AbstractDocumentException, EbxmlElementFactoryException
	 */
	public PongMessage(IEbxmlMessage ebxmlMessage)
		throws AbstractDocumentException, SoapMessageException, 
			EbxmlElementFactoryException, InvalidEbxmlMessageException
	{
		// Failures other than InvalidEbxmlMessageException are wrapped in one, so callers see a
		// single exception type when the Ping cannot be answered.
		super();
		try {
			buildMessage( ebxmlMessage );
		} catch( InvalidEbxmlMessageException ieme ) {
			throw ieme;
		} catch (Exception e) {
			throw new InvalidEbxmlMessageException("PongDocument caught Exception", e);
		}
	}
	
	/**
	 * Constructor for creating a Pong message document in reply to a Ping message,
	 * using the application document adapter.
	 * @param	adapter	The document adapter.
	 * @param	ebxmlMessage	The Ping message.
	 * @exception	AbstractDocumentException, EbxmlElementFactoryException
	 */
	public PongMessage(ApplicationDocumentAdapter adapter,
			IEbxmlMessage ebxmlMessage)
		throws AbstractDocumentException, SoapMessageException, 
			EbxmlElementFactoryException, InvalidEbxmlMessageException
	{
		super();
		try {
			buildMessage( adapter, ebxmlMessage );
		} catch( InvalidEbxmlMessageException ieme ) {
			throw ieme;
		} catch (Exception e) {
			throw new InvalidEbxmlMessageException("AcknowledgmentDocument caught Exception", e);
		}
	}
	
	/**
	 * Constructor for creating an empty Pong message document.
	 * @exception	AbstractDocumentException, EbxmlElementFactoryException
	 */
	public PongMessage()
		throws AbstractDocumentException, SoapMessageException, 
		    EbxmlElementFactoryException
	{
		// Even an empty Pong gets the fixed ebXML message service and Action "Pong" before any
		// parties are filled in.
		super();

		// set the default service & action
		setService( "urn:oasis:names:tc:ebxml-msg:service" );
		setAction( "Pong" );
	}
	
	/**
	 * Constructs a Pong document in reply to the given Ping message.
	 * @param	adapter	The document adapter.
	 * @param	ebxmlMessage	An IEbxmlMessage which contains the info
	 *                          for the Ping.
	 * @exception	InvalidEbxmlMessageException
	 */
	public void buildMessage(
		ApplicationDocumentAdapter adapter, 
		IEbxmlMessage ebxmlMessage)
		throws InvalidEbxmlMessageException
	{
		// A null message throws IllegalArgumentException from outside the try block, so it reaches
		// the caller unwrapped.
		if (ebxmlMessage != null) {
			try {
				// get the Action element value
				String action = ebxmlMessage.getAction();
				// Only an Action exactly equal to "Ping" (case-sensitive) is answered; a missing
				// Action also fails. This exception is rethrown by the catch below as the cause of
				// a new InvalidEbxmlMessageException.
				if (action == null || !action.equals( "Ping" )) {
					StringBuffer msg = new StringBuffer();
					msg.append("Document Action element is not Ping: ");
					msg.append(action);
					throw new InvalidEbxmlMessageException(msg.toString());
				}

				// FROM in Pong is TO in request
				addFromPartyIds( ebxmlMessage.getToPartyIds() );
				
				// TO in Pong is FROM in request
				addToPartyIds( ebxmlMessage.getFromPartyIds() );
				
				// get the CPAId (optional)
				setCpaId( ebxmlMessage.getCpaId() );

				// get the ConversationId (optional)
				setConversationId( ebxmlMessage.getConversationId() );

				// set the Service
				setService( "urn:oasis:names:tc:ebxml-msg:service" );

				// set the Action
				setAction( "Pong" );

				// generate the MessageId
				setMessageId( EbxmlUtil.generateMessageId() );

				// set the timestamp to current date/time
				setTimeStamp( EbxmlUtil.getCurrentDateTime() );

				// set the RefToMessageId
				setRefToMessageId( ebxmlMessage.getMessageId() );
				
				// check if Ack is required for the Ping message
				if ( getRequiresAckFromMsg(ebxmlMessage) ) {
					// The acknowledgment reads the current time separately from the Pong's
					// timestamp, so the two values can differ slightly.
					addAcknowledgment( buildAcknowledgment( adapter, 
						ebxmlMessage, EbxmlUtil.getCurrentDateTime() ) );
				}
				
				// check if Signed Ack is required for the Ping message
				if ( getRequiresSignedAckFromMessage(ebxmlMessage) ) {
					// Only ever turns signing on; a Ping that does not ask for a signed ack leaves
					// the existing setting untouched.
					setRequiresSignature( true );
				}
			} catch (Exception e) {
				throw new InvalidEbxmlMessageException("buildMessage caught Exception", e);
			}
		} else {
			throw new IllegalArgumentException("Document is null");
		}
	}
};
