package com.elronor.businessprotocol.msh;

import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.ContentAdapter;

import java.util.Properties;

/**
 * A Message Service Handler (MSH) is a class that is responsible for the
 * communications layer of a standard: it builds outgoing messages and
 * handles incoming ones.
 */
public interface IMessageServiceHandler
{
	/**
	 * Incoming routine. Handles the given document.
	 * 
	 * @param 	doc document to be processed by this IMessageServiceHandler
	 * @return 	the document resulting from processing the inbound document.
	 * @throws 	MessageServiceHandlerException if the message cannot be handled.
	 */
	public ApplicationDocumentAdapter handleMessage( ApplicationDocumentAdapter doc )
		throws MessageServiceHandlerException;

	/**
	 * Outgoing routine. Builds the message in the given document based on the
	 * given content.
	 * 
	 * @param cntnt the business content
	 * @param doc the document the message is built into
	 * @throws 	MessageServiceHandlerException if a problem occurs in encoding the outgoing message.
	 */
	public void buildMessage( ContentAdapter cntnt,  ApplicationDocumentAdapter doc )
		throws MessageServiceHandlerException;
	
	/**
	 * Builds an error message for the given document.
	 * 
	 * @param doc A <code>ApplicationDocumentAdapter<code /> object
	 * @return the error message document
	 * @throws MessageServiceHandlerException if a problem occurs in encoding the outgoing ApplicationDocumentAdapter.
	 */
	public ApplicationDocumentAdapter buildErrorMessage( ApplicationDocumentAdapter doc )
		throws MessageServiceHandlerException;
	
	/**
	 * Gets the properties for an MSH.
	 * 
	 * @return  A java.util.Properties object
	 * @throws  MessageServiceHandlerException 
	 */
	public Properties getProperties()
		throws MessageServiceHandlerException;
}
