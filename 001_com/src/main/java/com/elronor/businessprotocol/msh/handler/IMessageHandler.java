package com.elronor.businessprotocol.msh.handler;

import com.elronor.packager.framework.ApplicationDocumentAdapter;

import org.w3c.dom.Document;

/**
 * Interface used to implement classes that can process a given Business Protocol message. This
 * interface is used/implemented by the 'TransportHandler' elements and 'ServiceHandler' elements
 * in the MessageServiceHandler configuration file.
 */
public interface IMessageHandler {
	/**
	 * Methods implementing this interface must provide an implementation of this business
	 * protocol's message handling logic. This is the central Business Protocol method.
	 * 
	 * @param message the message object for the current transaction
	 * @return a new response message appropriate for the processed message.
	 * @exception MessageHandlerException Thrown when any failure occurs during the
	 *            handling of the message. The contract requires that if this method throws
	 *            an exception the implementation is responsible for cleanup such as updating
	 *            the state of the message exchange. This is the responsibility of the
	 *            implementation, there will be no attempt by the caller to invoke such a
	 *            method or do any other type of exception handling when this method
	 *            callstack unwinds other than to log the failure.
	 */
	ApplicationDocumentAdapter handleMessage(ApplicationDocumentAdapter message)
			throws MessageHandlerException;

	/**
	 * Method called when one or more errors have occurred. Upon error conditions, a method may
	 * call this handler to alleviate error conditions, send acknowledgments when appropriate,
	 * etc.
	 * 
	 * @param message the message object for the current transaction.
	 * @param errorInfo XML document detailing the errors.
	 * @return a new response message appopriate based on the errors, or null.
	 * @exception MessageHandlerException
	 */
	ApplicationDocumentAdapter handleMessageErrors(ApplicationDocumentAdapter message,
			Document errorInfo) throws MessageHandlerException;
}
