package com.elronor.transport;

import com.elronor.packaging.PackagingDocument;

import java.util.Vector;

/**
 * This interface defines the protocol-independent connection methods.
 */
public interface ConnectionInterface {

	/**
	 * Establish a connection with the specified server.
	 * 
	 * @param host
	 *            Either a hostname or an IP address.
	 */

	public void connect(String host, String port)
			throws UnableToConnectException;

	/**
	 * Authenticate with the connected server.
	 * 
	 * @param userName
	 *            Username for the login.
	 * @param password
	 *            Password for the account.
	 * @exception UnableToAuthenticateException
	 *                if the specified server would not authenticate
	 */

	public void authenticate(String userName, String password, int startRetries)
			throws UnableToAuthenticateException;

	/**
	 * Disconnect from the server.
	 */
	public void disconnect() throws UnableToDisconnectException;

	/**
	 * Sends the given attachments.
	 * 
	 * @exception UnableToSendException
	 *                if they could not be sent
	 */
	public void send(Vector attachments) throws UnableToSendException;

	/**
	 * Single-document form; the Vector form takes several attachments.
	 */
	public void send(PackagingDocument filetosend)
			throws UnableToSendException;

	/**
	 * Receive files from the server.
	 */
	public Vector receive() throws UnableToReceiveException;

	/**
	 * The overloads differ only in the extra flags passed through.
	 */
	public Vector receive(boolean deleteAfterReceive)
			throws UnableToReceiveException;

	public Vector receive(boolean deleteFileOnProcessed, int nDestFlag)
			throws UnableToReceiveException;

	public void delete(int nDestFlag) throws UnableToDeleteException;

	public boolean authenticationRequiredToSend();

	public boolean authenticationRequiredToReceive();

	public boolean connected();

	public boolean supportsAcknowledgements();

	public boolean oneDocumentPerConnection();

	public boolean oneDestinationPerConnection();

	public boolean usesImmediateDelete();

	/**
	 * Takes the port as an int, while connect takes it as a String.
	 */
	public void setPort(int nFromPortNumber);

	public void setTimeout(int nTCPTimeout);

	public void stop();

	public void setFirewallParameters(String strFirewallName,
			int nFirewallPort, String strFirewallUser,
			String strFirewallPassword, int nFirewallType);

	public boolean isFirewallEnabled();

	public int getSKeyIterationCount();

	public void setDisplayAgentSend(String strDisplayAgentSend);

	public void setDisplayAgentIdSend(String strDisplayAgentSend);

	public void setDisplayAgentReceive(String strDisplayAgentReceive);

	public void setDisplayAgentIdReceive(String strDisplayAgentReceive);

	public String getType();
}
