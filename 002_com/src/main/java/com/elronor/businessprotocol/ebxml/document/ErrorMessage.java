package com.elronor.businessprotocol.ebxml.document;

import org.dom4j.DocumentException;
import org.dom4j.Element;

import com.elronor.businessprotocol.ebxml.util.EbxmlUtils;

public class ErrorMessage extends EbxmlDocument
{
	public ErrorMessage() throws DocumentException, DocumentException2
	{
		// Relies on the superclass having built root already. Without a Header child no ErrorList
		// is added, and addError below then does nothing.
		Element header = document.getRootElement().element("Header");
		
		//if it is of type Header, add the errorList
		if(header != null)
		{
			header.add((new ErrorList()).getElement());
		}
	}
	
	/**
	 * Build an error message based on the sourceMessage.
	 * @param sourceMessage  The message to which this message is responding to.
	 * @param messageType  "Error" builds a MessageError message; any other value keeps the service and action of the sourceMessage.
	 */
	public ErrorMessage(EbxmlDocument sourceMessage, String messageType) throws DocumentException, DocumentException2
	{
		populate(sourceMessage, messageType);
	}
	
	/**
	 * Populates this error message based on the sourceMessage thats passed in.  The from and to party info
	 * are switched whereas the CPA id and conversation id are kept.
	 * @throws IllegalArgumentException  If sourceMessage is null.
	 */
	public void populate(EbxmlDocument sourceMessage, String messageType)
	{
		if(sourceMessage == null) throw new IllegalArgumentException("Document is null");
		
		// From and To are swapped so the error goes back to the party that sent the source
		// message.
		setFromParty(sourceMessage.getToParty());
		setToParty(sourceMessage.getFromParty());
		setCPAId(sourceMessage.getCPAId());
		setConversationId(sourceMessage.getConversationId());
		
		//see if this message is of type Error
		if(messageType != null && messageType.equalsIgnoreCase("Error")) 
		{
			setService("uri:www.ebxml.org/messageService/");
			setAction("MessageError");
		}
		else 
		{
			setService(sourceMessage.getService());
			setAction(sourceMessage.getAction());
		}
		setMessageId(EbxmlUtils.newVmid());
		setTimestamp(EbxmlUtils.currentTimestamp());
		// The error refers to the source message by its id.
		setRefToMessageId(sourceMessage.getMessageId());		
		// Each call sets a new, empty ErrorList.
		setErrorList(new ErrorList());
	}

	/**
	 * Check for and add the error to the list of errors in the errorList element.
	 */
	public void addError(ErrorElement error)
	{
		// Quietly drops the error when Header or its ErrorList child is missing; no exception is
		// thrown.
		Element header = document.getRootElement().element("Header");
		
		//first check for Header
		if(header != null)
		{
			//if this is of type header, let's look for the ErrorList element
			Element errorList = header.element("ErrorList");
			if(errorList != null)
			{
				//ok this header has an ErrorList element so let's add the error
				errorList.add(error.getElement());
			}
		}
	}

	public static void main(String[] args) throws Exception
	{
		ErrorMessage test = new ErrorMessage();
		ErrorElement error = new ErrorElement();
		
		test.addError(error);
		
		System.out.println(test.toString());
	}
}
