package com.elronor.businessprotocol.ebxml.document.v1;

import com.elronor.businessprotocol.ebxml.document.EbxmlElementFactoryException;
import com.elronor.businessprotocol.ebxml.document.IEbxmlElementFactory;
import com.elronor.businessprotocol.ebxml.document.InvalidEbxmlMessageException;
import com.elronor.businessprotocol.ebxml.message.IEbxmlMessage;
import com.elronor.businessprotocol.ebxml.message.IPartyId;
import com.elronor.businessprotocol.ebxml.message.ITraceHeaderList;
import com.elronor.businessprotocol.ebxml.message.IVia;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtil;
import com.elronor.businessprotocol.soap.document.SoapMessageException;
import com.elronor.businessprotocol.xml.tree.AbstractDocumentException;
import com.elronor.packager.framework.ApplicationDocumentAdapter;

/**
 * Reply to a Ping. The no-argument constructor only sets service and action. The other
 * constructors fill in everything from the Ping through buildMessage.
 */
public class PongMessage extends EbxmlMessage {

	/**
	 * CONSTRUCTOR - Constructs a Pong document from an
	 *               existing Ping Document.
	 * 
	 * @param pingDocument the Ping document from which
	 *        to construct an Pong document
	 * @throw InvalidEbxmlMessageException
	 * @throw AbstractDocumentException
	 * @throw SoapMessageException
	 * @throw EbxmlElementFactoryException
	 */
	public PongMessage(IEbxmlMessage pingDocument)
	throws AbstractDocumentException, SoapMessageException, EbxmlElementFactoryException,
	       InvalidEbxmlMessageException {
		try {
			this.buildMessage(null, pingDocument);
		} catch (InvalidEbxmlMessageException ex) {
			// Rethrown unchanged so callers see the original validation failure. Any other
			// exception is wrapped.
			throw(ex);
		} catch (Exception ex) {
			throw new InvalidEbxmlMessageException("PongDocument caught Exception",
			                                       ex);
		}
	}

	/**
	 * CONSTRUCTOR - Constructs a Pong document from an
	 *               existing Ping Document and ApplicationDocumentAdapter.
	 * 
	 * @param application the ApplicationDocumentAdapter or <code>null</code>
	 * @param pingDocument the Ping document from which
	 *        to construct an Pong document
	 * @throw InvalidEbxmlMessageException
	 * @throw AbstractDocumentException
	 * @throw SoapMessageException
	 * @throw EbxmlElementFactoryException
	 */
	public PongMessage(ApplicationDocumentAdapter application, IEbxmlMessage pingDocument)
	throws AbstractDocumentException, SoapMessageException, EbxmlElementFactoryException,
	       InvalidEbxmlMessageException {
		try {
			this.buildMessage(application, pingDocument);
		} catch (InvalidEbxmlMessageException ex) {
			throw(ex);
		} catch (Exception ex) {
			throw new InvalidEbxmlMessageException("AcknowledgmentMessage caught Exception",
			                                       ex);
		}
	}

	/**
	 * CONSTRUCTOR
	 */
	public PongMessage()
	throws AbstractDocumentException, SoapMessageException, EbxmlElementFactoryException,
	       InvalidEbxmlMessageException {
		super();
		this.setService("uri:www.ebxml.org/messageService/");
		this.setAction("Pong");
	}

	/**
	 * Initializes an PongDocument from an IEbxmlMessage.
	 * 
	 * @param application the ApplicationDocumentAdapter or <code>null</code>
	 * @param ebxmlMessage the IEbxmlMessage from
	 *        which to initialize the PongDocument
	 * @throw InvalidEbxmlMessageException
	 */
	public void buildMessage(ApplicationDocumentAdapter application, IEbxmlMessage ebxmlMessage)
	throws InvalidEbxmlMessageException {

		// validate parm:
		if (ebxmlMessage == null)
			throw new IllegalArgumentException("Document is null");

		try {

			// if the incoming document's action is not Ping, throw an exception:
			String action = ebxmlMessage.getAction();
			// Only a message whose action is exactly "Ping" can be answered. A null action is
			// rejected as well.
			if (action == null || !action.equals("Ping"))
				throw new InvalidEbxmlMessageException("Document Action element is not Ping: "
				                                       + action);

			// set From & To:
			this.addFromPartyIds(ebxmlMessage.getToPartyIds());
			// From and To are swapped so that the Pong goes back to the Ping's sender.
			this.addToPartyIds(ebxmlMessage.getFromPartyIds());

			// set CPAId:
			String cpaId = ebxmlMessage.getCpaId();
			// cpaId is kept in a variable because the Via below reuses it.
			this.setCpaId(cpaId);

			// set ConversationId:
			this.setConversationId(ebxmlMessage.getConversationId());

			// set Service:
			this.setService("uri:www.ebxml.org/messageService/");
			
			// set Action:
			this.setAction("Pong");

			// set MessageId:
			this.setMessageId(EbxmlUtil.generateMessageId());

			// set TimeStamp:
			this.setTimeStamp(EbxmlUtil.getCurrentDateTime());
			
			// set RefToMessageId:
			this.setRefToMessageId(ebxmlMessage.getMessageId());

			// set Acknowledgment:
			IEbxmlElementFactory ef = this.getElementFactory();
			// An acknowledgment is added only when the Ping asked for one. Its timestamp is read
			// separately from the message TimeStamp.
			if (this.getRequiresAckFromMessage(ebxmlMessage)) {
				this.addAcknowledgment(this.buildAcknowledgment(application, ebxmlMessage, EbxmlUtil.getCurrentDateTime()));
			}

			// Trace Header List:
			ITraceHeaderList traceHeaderList = ef.createTraceHeaderList();
			// These read back the parties set by the swap above, so this step must come after it.
			// If either is null, the resulting exception is wrapped by the catch below.
			IPartyId fromPartyId = this.getFromPartyId();
			IPartyId toPartyId = this.getToPartyId();
			traceHeaderList.addTraceHeader(ef.createTraceHeader(
				fromPartyId,
				"uri:" + fromPartyId.getPartyId(),
				toPartyId,
				"uri:" + toPartyId.getPartyId()));
			this.setTraceHeaderList(traceHeaderList);

			// set signature:
			if(this.getRequiresSignedAckFromMessage(ebxmlMessage))
				this.setRequiresSignature(true);

			// set Via:
			IVia via = ef.createVia();
			via.setCPAId(cpaId);
			// The Pong asks for no acknowledgment of itself.
			via.setAckRequested("None");
			// synchReply defaults to true. An application adapter's setting takes precedence.
			// Without one, the Ping's Via value is copied if the Ping has a Via.
			boolean synchReply = true;
			if (application != null)
				synchReply = application.isSynchronousReplyRequested();
			else {
				IVia v = ebxmlMessage.getVia();
				if (v != null)
					synchReply = v.getSynchReply();
			}
			via.setSynchReply(synchReply);
			this.setVia(via);

		} catch (InvalidEbxmlMessageException ime) {
			throw(ime);
		} catch (Exception ex) {
			// Any other failure, such as a missing party, surfaces as InvalidEbxmlMessageException
			// with the cause attached.
			throw new InvalidEbxmlMessageException("buildMessage caught Exception", ex);
		}
	}

}
