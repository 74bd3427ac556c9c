package com.elronor.businessprotocol.ebxml.document.v2;

import com.elronor.businessprotocol.ebxml.document.EbxmlElementFactoryException;
import com.elronor.businessprotocol.ebxml.document.InvalidEbxmlMessageException;
import com.elronor.businessprotocol.ebxml.message.IEbxmlMessage;
import com.elronor.businessprotocol.ebxml.message.IError;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtil;
import com.elronor.businessprotocol.soap.document.SoapMessageException;
import com.elronor.businessprotocol.xml.tree.AbstractDocumentException;

import org.dom4j.Element;

/**
 * ErrorMessage is an ebxml and ebxml v2 specific class implemented for building,
 * signing NACK's as MessageErrors. MessageErrors can be sent in response to
 * any incoming message
 */
public class ErrorMessage extends EbxmlMessage {

	/**
	 * Creates a new <code>ErrorMessage</code> object as the root
	 * node of this document tree with a blank ErrorList in the header.
	 */
	public ErrorMessage()
		throws AbstractDocumentException, SoapMessageException, EbxmlElementFactoryException {

		// super() builds an empty message. The ErrorList is attached only if the root already has
		// a Header child.
		super();

		// add the error list for the new Message (only works if
		// there is a header
		Element header = _document.getRootElement().element("Header");
		// Without a Header the message has no ErrorList, and addError then discards every error.
		if(header != null) {
			header.add((Element)(new ErrorList()).getElement());
		}
	}



	/**
	 * Builds an ErrorMessage Message for the request Message.
	 *
	 * @param requestMsg the original ebXML Message
	 * @exception AbstractDocumentException When a critical error occurs
	 * @exception SoapMessageException When a critical error occurs
	 * @exception InvalidEbxmlMessageException When a critical error occurs
	 *
	 */
	public ErrorMessage(IEbxmlMessage requestMsg)
		throws AbstractDocumentException, SoapMessageException, EbxmlElementFactoryException, InvalidEbxmlMessageException {

		// This constructor runs the superclass no-arg constructor, not ErrorMessage(), so any
		// ErrorList comes from setErrorList in buildMessage.
		try {
			buildMessage(requestMsg);
		}
		catch (InvalidEbxmlMessageException ex1) {
			// InvalidEbxmlMessageException passes through unchanged; any other failure is wrapped.
			throw ex1;
		}
		catch (Exception ex) {
			throw new InvalidEbxmlMessageException("ErrorDocument caught Exception", ex);
		}
	}

	/**
	 * Builds an ErrorDocument Message for a request Message.
	 *
	 * @param requestMsg the original ebXML Message
	 *
	 */
	public void buildMessage(IEbxmlMessage requestMsg) throws InvalidEbxmlMessageException {

		// This check sits outside the try, so buildMessage lets the IllegalArgumentException
		// escape unwrapped. The constructor's catch still wraps it.
		if(requestMsg == null) {
			throw new IllegalArgumentException("Document is null");
		}

		try {
			// swap all parties
			addFromPartyIds(requestMsg.getToPartyIds());
			// The error goes back to the sender, so the request's To parties become From and its
			// From parties become To.
			addToPartyIds(requestMsg.getFromPartyIds());
			// set the cpa id
			String tmp = requestMsg.getCpaId();
			// A missing or empty CpaId is replaced by a single space, so the element is never set
			// empty.
			if (tmp == null || tmp.length() == 0) {
				tmp = " ";
			}
			setCpaId(tmp);
			// set the conversation ID
			tmp = requestMsg.getConversationId();
			// A missing conversation id is replaced by a generated one. The error can then be
			// matched to the request only through RefToMessageId.
			if (tmp == null || tmp.length() == 0) {
				tmp = EbxmlUtil.generateConversationId();
			}
			setConversationId(tmp);


			// set the service
			setService(SERVICE_ELEMENT_VALUE);


			// set the action
			setAction("MessageError");

			// set the messageid
			setMessageId(EbxmlUtil.generateMessageId());

			// set the timestamp to now
			setTimeStamp(EbxmlUtil.getCurrentDateTime());

			// set the rtmi to the original message id.
			setRefToMessageId(requestMsg.getMessageId());

			// add the error list to the message
			ErrorList errorList = new ErrorList();
			setErrorList(errorList);


			// if signature requested
			boolean requiresSignature = this.getRequiresSignedAckFromMessage(requestMsg);
			// Signing is switched on only when the request asked for a signed ack. This method
			// never switches it off.
			if (requiresSignature) {
				this.setRequiresSignature(true);
			}
		}
		catch (Exception ex) {
			// Any failure while building, runtime ones included, surfaces as
			// InvalidEbxmlMessageException.
			throw new InvalidEbxmlMessageException("buildMessage caught Exception", ex);
		}
	}
	/**
	 * Adds an error to the MessageError XML.  The original xml document is modified.
	 *
	 * @param error the ebxml error to add
	 */
	public void addError(IError error) {

		// Header and ErrorList are found by local name. If either is missing, the error is
		// silently dropped.
		Element messageHeader = _document.getRootElement().element("Header");
		if(messageHeader != null) {
			Element errorList = messageHeader.element("ErrorList");
			if(errorList != null)
				errorList.add((Element)error.getElement());
		}
	}
}
