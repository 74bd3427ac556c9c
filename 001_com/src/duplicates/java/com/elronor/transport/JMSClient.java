package com.elronor.transport;

import com.elronor.cybervan.api.BytesMessageProperties;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.api.IntegrationDocument;
import com.elronor.cybervan.controller.ControllerConstants2;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packaging.PackagingDocument;
import com.elronor.transport.http.Constants;
import com.elronor.util.VirtualData;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.jms.BytesMessage;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/** 
 * This class is a client implementation of the JMS
 * Message Queue / Topic specification.
 * <P>
 * In JMS terms, Queue is for Point-to-Point Messaging 
 * and Topic is for Publish-Subscribe Messaging.
 */
public class JMSClient implements ConnectionInterface, Constants, ControllerConstants2, EventConstants {
	/**
	 * 40 * 1024 = 40960 bytes. This is the chunk size for copying message bodies and the initial
	 * size of each received VirtualData.
	 */
	protected static final int BUFFER_SIZE = 40 * 1024;
	private boolean __bConnected;
	/**
	 * Selects which path connect() takes; the queue is the default. Only send(Object) uses the
	 * topic objects; every other send, receive and the listener setters need the queue session.
	 */
	private boolean useTopicConnection = false;

	//jndi connection parameter
	private String jmsJNDIURL;
	private String jmsJNDIFactory;
	private String jmsJNDIUserName;
	private String jmsJNDIPassword;

	//queue connection parameter
	private String jmsQueueConnectionFactory;
	private String jmsQueueName;
	private QueueReceiver jmsQueueReceiver;

	//topic connection parameter
	private String jmsTopicConnectionFactory;
	private String jmsTopicName;

	private String jmsUserName;
	private String jmsPassword;

	// Display agents
	protected String _sDisplayAgentSend;
	protected String _sDisplayAgentIdSend;
	protected String _sDisplayAgentReceive;
	protected String _sDisplayAgentIdReceive;

	// JMS Connection objects
	private Queue jmsQueue = null;
	private QueueConnection jmsQueueConnection = null;
	private QueueSession jmsQueueSession = null;
	private Topic jmsTopic = null;
	private TopicConnection jmsTopicConnection = null;
	
	// Array of JMSMessages received but not deleted
	private Vector messagesReceived = null;

	// "send" message counter
	private int sendCount = 0;
	
/**
 * Sets the send message counter.
 */
	public void setCount(int count) {
		sendCount = count;
	}
	
	public void setUseQueueConnection() {
		useTopicConnection = false;
	}

	public void setUseTopicConnection() {
		useTopicConnection = true;
	}

/**
 * Sets the DisplayAgentSend attribute of the JMSClient object
 *
 * @param data The new DisplayAgentSend value
 */
	public void setDisplayAgentSend(String data) {
		_sDisplayAgentSend = data;
	}


/**
 * Sets the DisplayAgentIdSend attribute of the JMSClient object
 *
 * @param data The new DisplayAgentIdSend value
 */
	public void setDisplayAgentIdSend(String data) {
		_sDisplayAgentIdSend = data;
	}


/**
 * Sets the DisplayAgentReceive attribute of the JMSClient object
 *
 * @param data The new DisplayAgentReceive value
 */
	public void setDisplayAgentReceive(String data) {
		_sDisplayAgentReceive = data;
	}


/**
 * Sets the DisplayAgentIdReceive attribute of the JMSClient object
 *
 * @param data The new DisplayAgentIdReceive value
 */
	public void setDisplayAgentIdReceive(String data) {
		_sDisplayAgentIdReceive = data;
	}

	/**
	 * The host and port arguments are not read. The JNDI URL and the JNDI names set beforehand
	 * decide where the connection goes.
	 */
	public void connect(String jmsHost, String jmsPort)
		throws UnableToConnectException {
			if (useTopicConnection) {
				connectTopic();
			} else {
				connectQueue();
			}
	}

	private void connectTopic()
		throws UnableToConnectException {
		// Cleared first and set again only at the end, so any exception below leaves connected()
		// returning false.
		__bConnected = false;
		
		try {
			// Get the JNDI InitialContext object
			Context jndiContext = getJNDIContext();
			TopicConnectionFactory jmsTopicConnectionFactoryObj;
			try {
				// Get a reference to the javax.jms.Topic object
				if ((jmsTopicName == null) || (jmsTopicName.length() == 0)) {
					throw new UnableToConnectException(new StringBuffer()
						.append(SOURCE_JMS).append(" null/empty jms topic name").toString());
				}
				jmsTopic = (Topic)jndiContext.lookup(jmsTopicName);
			
				// Get a reference to the javax.jms.TopicConnectionFactory object
				if ((jmsTopicConnectionFactory == null)
					|| (jmsTopicConnectionFactory.length() == 0)) {
					throw new UnableToConnectException(
						new StringBuffer().append(SOURCE_JMS)
							.append(" null/empty jms topic connection factory name").toString());
				}
				jmsTopicConnectionFactoryObj =
					(TopicConnectionFactory)jndiContext.lookup(jmsTopicConnectionFactory);
			} finally {
				// Release and cleanup the JNDI context
				jndiContext.close();
			}
			
			// Try to establish the JMS topic connection via JMS username/password
			// Throw exception if there is no JMS password
			if ((jmsUserName != null) && (jmsUserName.length() > 0)) {
				if ((jmsPassword == null) || (jmsPassword.length() == 0)) {
					throw new UnableToConnectException(
						new StringBuffer().append(SOURCE_JMS).append(" null password for JMS user.").toString());
				}
			}
			// With no JMS user, the factory's default credentials are used.
			if ((jmsUserName == null) || (jmsUserName.length() == 0)) {
				// No topic session is created and the connection is not started here. send(Object)
				// opens and closes a session for each message, and publishing does not need
				// start().
				jmsTopicConnection = jmsTopicConnectionFactoryObj.createTopicConnection();
			} else {
				jmsTopicConnection =
					jmsTopicConnectionFactoryObj.createTopicConnection(jmsUserName, jmsPassword);
			}
		} catch (JMSException e) {
			throw new UnableToConnectException(
				new StringBuffer().append(SOURCE_JMS).append(" JMS interaction exception\n").append(e).toString());
		} catch (NamingException e) {
			throw new UnableToConnectException(
				new StringBuffer().append(SOURCE_JMS).append(" JNDI interaction exception\n").append(e).toString());
		}

		__bConnected = true;
		
	}



	private void connectQueue()
		throws UnableToConnectException {
		__bConnected = false;
		jmsQueueReceiver = null;
		
		try {
			// Get the JNDI InitialContext object
			Context jndiContext = getJNDIContext();
			QueueConnectionFactory jmsQueueConnectionFactoryObj;
			try {
				// Get a reference to the javax.jms.Queue object
				if ((jmsQueueName == null) || (jmsQueueName.length() == 0)) {
					throw new UnableToConnectException(new StringBuffer()
						.append(SOURCE_JMS).append(" null/empty jms queue name").toString());
				}
				jmsQueue = (Queue)jndiContext.lookup(jmsQueueName);
			
				// Get a reference to the javax.jms.QueueConnectionFactory object
				if ((jmsQueueConnectionFactory == null)
					|| (jmsQueueConnectionFactory.length() == 0)) {
					throw new UnableToConnectException(
						new StringBuffer().append(SOURCE_JMS)
							.append(" null/empty jms connection factory name").toString());
				}
				jmsQueueConnectionFactoryObj =
					(QueueConnectionFactory)jndiContext.lookup(jmsQueueConnectionFactory);
			} finally {
				// Release and cleanup the JNDI context
				jndiContext.close();
			}
			
			// A connection left from an earlier connect is closed before a new one is made.
			closeQueueConnection();
			
			// Try to establish the JMS queue connection via JMS username/password
			// Throw exception if there is no JMS password
			if ((jmsUserName != null) && (jmsUserName.length() > 0)) {
				if ((jmsPassword == null) || (jmsPassword.length() == 0)) {
					throw new UnableToConnectException(
						new StringBuffer().append(SOURCE_JMS).append(" null password for JMS user.").toString());
				}
			}
			if ((jmsUserName == null) || (jmsUserName.length() == 0)) {
				jmsQueueConnection = jmsQueueConnectionFactoryObj.createQueueConnection();
			} else {
				jmsQueueConnection =
					jmsQueueConnectionFactoryObj.createQueueConnection(jmsUserName, jmsPassword);
			}
			
			// Non-transacted with CLIENT_ACKNOWLEDGE, so received messages stay unacknowledged
			// until delete() acknowledges them. In this mode one acknowledge() covers every
			// message the session has consumed so far, not only that one.
			jmsQueueSession = jmsQueueConnection.createQueueSession(false, Session.CLIENT_ACKNOWLEDGE);
			
			// Under JMS, receivers on a stopped connection get no messages, so receive() depends
			// on this start. Sending works either way.
			jmsQueueConnection.start();
		} catch (JMSException e) {
			closeQueueConnection();
			throw new UnableToConnectException(
				new StringBuffer().append(SOURCE_JMS).append(" JMS interaction exception\n").append(e).toString());
		} catch (NamingException e) {
			throw new UnableToConnectException(
				new StringBuffer().append(SOURCE_JMS).append(" JNDI interaction exception\n").append(e).toString());
		}

		__bConnected = true;
	}

	/**
	 * Provider URL and context factory are required. Principal and credentials are added only when
	 * a JNDI user name is set, and then an empty password is refused.
	 */
	private Context getJNDIContext()
		throws UnableToConnectException {
		// Initialize JNDI context
		Context jndiContext = null;
		
		try {
			// Setup the JNDI initial context properties
			Hashtable parameters = new Hashtable();
			
			if ((jmsJNDIURL == null) || (jmsJNDIURL.length() == 0)) {
				throw new UnableToConnectException(
					new StringBuffer().append(SOURCE_JMS).append(" null/empty jndi provider url.").toString());
			}
			parameters.put(Context.PROVIDER_URL, jmsJNDIURL);
			
			if ((jmsJNDIFactory == null) || (jmsJNDIFactory.length() == 0)) {
				throw new UnableToConnectException(
					new StringBuffer().append(SOURCE_JMS).append(" null/empty jndi context factory name.").toString());
			}
			parameters.put(Context.INITIAL_CONTEXT_FACTORY, jmsJNDIFactory);
			
			if ((jmsJNDIUserName != null) && (jmsJNDIUserName.length() != 0)) {
				parameters.put(Context.SECURITY_PRINCIPAL, jmsJNDIUserName);
				
				if ((jmsJNDIPassword == null) || (jmsJNDIPassword.length() == 0)) {
					throw new UnableToConnectException(
						new StringBuffer().append(SOURCE_JMS)
							.append(" null password for JNDI user \"").append(jmsJNDIUserName).toString());
				}
				parameters.put(Context.SECURITY_CREDENTIALS, jmsJNDIPassword);
			}
			
			// Instantiate the initial JNDI context using the parameters
			// outlined above
			jndiContext = new InitialContext(parameters);
		} catch (NamingException e) {
			throw new UnableToConnectException(
				new StringBuffer().append(SOURCE_JMS).append(" JNDI interaction exception\n").append(e).toString());
		}
		
		return jndiContext;
	}

	/**
	 * Every error is ignored, so this always ends with connected() false even if some close
	 * failed.
	 */
	public void disconnect()
		throws UnableToDisconnectException {
		// The connections are closed even if closing the session or receiver fails; the first
		// error is reported after the client is marked disconnected.
		Throwable error = null;
		try {
			// Close queue session if one is open
			if (jmsQueueSession != null) {
				jmsQueueSession.close();
			}
			
			// Close queue receiver if one is open
			if (jmsQueueReceiver != null) {
				jmsQueueReceiver.close();
			}
		} catch (Throwable t) {
			error = t;
		}
		try {
			if (jmsQueueConnection != null) {
				// Stop the receive queue connection if it is active
				jmsQueueConnection.stop();
				
				// Close the receive queue connection
				jmsQueueConnection.close();
			}

			// Close the outgoing topic connection
			if (jmsTopicConnection != null) {
				jmsTopicConnection.close();
			}
		} catch (Throwable t) {
			if (error == null) {
				error = t;
			}
		}
		
		__bConnected = false;
		if (error != null) {
			throw new UnableToDisconnectException(
				new StringBuffer().append(SOURCE_JMS).append(" disconnect exception\n").append(error).toString());
		}
	}

	public void setJMSJNDIURL(String jmsJNDIURL) {
		this.jmsJNDIURL = jmsJNDIURL;
	}

	public void setJMSJNDIFactory(String jmsJNDIFactory) {
		this.jmsJNDIFactory = jmsJNDIFactory;
	}

	public void setJMSJNDIUserName(String jmsJNDIUserName) {
		this.jmsJNDIUserName = jmsJNDIUserName;
	}

	public void setJMSJNDIPassword(String jmsJNDIPassword) {
		this.jmsJNDIPassword = jmsJNDIPassword;
	}

	public void setJMSQueueConnectionFactory(String jmsQueueConnectionFactory) {
		this.jmsQueueConnectionFactory = jmsQueueConnectionFactory;
	}

	public void setJMSQueue(String jmsQueueName) {
		this.jmsQueueName = jmsQueueName;
	}

	public void setJMSTopicConnectionFactory(String jmsTopicConnectionFactory) {
		this.jmsTopicConnectionFactory = jmsTopicConnectionFactory;
	}

	public void setJMSTopic(String jmsTopicName) {
		this.jmsTopicName = jmsTopicName;
	}

	public void setJMSUserName(String jmsUserName) {
		this.jmsUserName = jmsUserName;
	}

	public void setJMSPassword(String jmsPassword) {
		this.jmsPassword = jmsPassword;
	}

	public boolean authenticationRequiredToSend() {
		return false;
	}

	public boolean authenticationRequiredToReceive() {
		return false;
	}

/**
 * Gets the connected attribute of the JMSClient object
 *
 * @return The connected value
 */
	public boolean connected() {
		return (__bConnected);
	}

/**
 * Gets the supportsAcknowledgements attribute of the JMSClient object
 *
 * @return The supportsAcknowledgements value
 */
	public boolean supportsAcknowledgements() {
		return true;
	}

	public boolean oneDocumentPerConnection() {
		return true;
	}

	public boolean oneDestinationPerConnection() {
		return true;
	}

	public static boolean isOutboundConnectionServerBased() {
		return false;
	}

	public boolean usesImmediateDelete() {
		return true;
	}

	public void authenticate(String usr, String pwd, int id)
		throws UnableToAuthenticateException {
	}

/**
 * Sends each document of the given vector to the queue.
 *
 * @param DocumentsToSend The PackagingDocuments to send
 * @exception UnableToSendException if a document cannot be sent
 */
	public void send(Vector DocumentsToSend)
		throws UnableToSendException {
		// Documents go out one at a time in vector order. The first failure stops the loop, and
		// documents already sent stay sent.
		int iDocCount = DocumentsToSend.size();
		
		for (int i = 0; i < iDocCount; i++) {
			PackagingDocument doc = (PackagingDocument)DocumentsToSend.elementAt(i);
			send(doc, i);
		}
	}


/**
 * Sends a single document to the queue.
 *
 * @param Document The data to send
 * @exception UnableToSendException if the document cannot be sent
 */
	public void send(PackagingDocument Document)
		throws UnableToSendException {
		send(Document, 0);
	}

	private void send(PackagingDocument Document, int iIndex)
		throws UnableToSendException {
		
		QueueSender sendQueueSender = null;
		try {
			// A new sender is created and closed for each document. This needs connectQueue() to
			// have run, since it uses the queue session.
			sendQueueSender = jmsQueueSession.createSender(jmsQueue);
			
			// Create the JMS Message then set metadata attributes
			BytesMessage msg = createBytesMessageFromContent(Document);
			
			if (DebugFlags.isEnabled(32)) {
				System.out.println("[debugintegration] JMSClient.send metadata:");
				jmsMessageDebugOut(msg);
			}
			
			sendQueueSender.send(msg);
			sendQueueSender.close();
			
		} catch (IOException e) {
			throw new UnableToSendException(e.toString());
		} catch (JMSException e) {
			throw new UnableToSendException(e.toString());
		} finally {
			closeSender(sendQueueSender);
		}
	}
	
	public void send(VirtualData Data, IntegrationDocument Document)
		throws UnableToSendException {
			
			QueueSender sendQueueSender = null;
			try {
				sendQueueSender = jmsQueueSession.createSender(jmsQueue);

				// writes the JMS Queue metadata and object properties to the JMS Message object.
				Message msg = appendMetaData(createBytesMessageFromContent(Data), Document);
				// set the correlation id to the document's unique id
				msg.setJMSCorrelationID(Document.getUniqueId());

				if (DebugFlags.isEnabled(32)) {
					System.out.println("[debugintegration] JMSClient.send metadata:");
					jmsMessageDebugOut(msg);
				}

				sendQueueSender.send(msg);
				sendQueueSender.close();

			} catch (IOException e) {
				throw new UnableToSendException(e.toString());
			} catch (JMSException e) {
				throw new UnableToSendException(e.toString());
			} finally {
				closeSender(sendQueueSender);
			}
		}
	
	/**
	 * Publishes to the topic as an ObjectMessage. A document that is not Serializable fails the
	 * cast with an unchecked ClassCastException, which is not wrapped in UnableToSendException.
	 */
	public void send(Object Document)
		throws UnableToSendException {
		TopicSession session = null;
		try {
			// Create topic session
			session =
				jmsTopicConnection.createTopicSession(false, Session.CLIENT_ACKNOWLEDGE);
			
			// Create the publisher
			TopicPublisher publisher = session.createPublisher(jmsTopic);
			
			// Create the JMS Message then set metadata attributes
			ObjectMessage msg = session.createObjectMessage();
			
			// Create the message object
			msg.setObject((Serializable)Document);
			
			if (DebugFlags.isEnabled(32)) {
				System.out.println("[debugintegration] JMSClient.send metadata:");
				jmsMessageDebugOut(msg);
			}
			
			// Send the object
			publisher.publish(msg);
			
			// Close the publisher and session for this message
			publisher.close();
			session.close();
			
		} catch (JMSException e) {
			throw new UnableToSendException(e.toString());
		} finally {
			closeSession(session);
		}
	}

	/**
	 * The body is read from position 0 of the document's data, and the properties come from its
	 * working document. A DocumentAccessException is logged in debug mode, and an IOException is
	 * thrown.
	 */
	private BytesMessage createBytesMessageFromContent(PackagingDocument Document)
		throws JMSException, IOException {
		BytesMessage msg = null;
		
		try {
			VirtualData data = Document.getVirtualData();
			data.setReadPosMarker(0);

			// writes the JMS Queue metadata and object properties to the JMS Message object.
			msg = appendMetaData(createBytesMessageFromContent(data), Document.getWorkingDocument());

		} catch (DocumentAccessException e) {
			Toolbox.printStackTraceIfDebugMode(e);
		}
		if (msg == null) {
			throw new IOException(SOURCE_JMS + " document content not accessible");
		}
		return msg;
	}


	/**
	Metadata mapping from Document to JMS Message pojo.
	*/
	private BytesMessage appendMetaData(BytesMessage msgOut, IntegrationDocument document) {
		BytesMessageProperties bmp = new BytesMessageProperties(msgOut);
		try {
			bmp.setPath(document.getPath());
			bmp.setSenderRoutingId(document.getSenderId().getId());
			bmp.setTransport(document.getTransport());
			// A null true id falls back to the routing id, so the true-id properties are set from
			// the routing id whenever no true id exists. The same applies to the receiver.
			bmp.setTrueSenderId(
				document.getSenderId().getTrueId() == null
				? document.getSenderId().getId()
				: document.getSenderId().getTrueId());
			bmp.setReceiverRoutingId(document.getReceiverId().getId());
			bmp.setTrueReceiverId(
				document.getReceiverId().getTrueId() == null
				? document.getReceiverId().getId()
				: document.getReceiverId().getTrueId());
			// A null control id falls back to the document type string.
			bmp.setControlId(
				document.getControlId() == null
				? document.getType().getType()
				: document.getControlId());
			bmp.setDocumentId(document.getUniqueId());
			bmp.setOriginalName(document.getOriginalName());
			bmp.setDocumentType(document.getType().getType());
			bmp.setDocumentSubType(document.getType().getSubtype());
			bmp.setSequenceId(document.getSequenceId());
			bmp.setCorrelationId(document.getCorrelationId());
			bmp.setRefToMessageId(document.getRefToMessageId());
			bmp.setPackagingType(document.getPackagingType());
			bmp.setPackagingVersion(document.getPackagingVersion());
			
		}
		catch(JMSException je) {
			Toolbox.printStackTraceIfDebugMode(je);
		}
		return bmp.getMessage();
	}


	/**
	 * Rewinds the data to 0, so the whole content is copied whatever was read before. Bytes are
	 * copied in 40960-byte chunks until read returns 0 or less, and the overflow is then closed.
	 * Messages always come from the queue session, even when the topic path is in use.
	 */
	private BytesMessage createBytesMessageFromContent(VirtualData Data)
		throws JMSException, IOException {
		int iNumRead = 0;
		byte abTemp[] = new byte[BUFFER_SIZE];
		
		// Create a BytesMessage
		BytesMessage msg = ((Session)jmsQueueSession).createBytesMessage();
		Data.setReadPosMarker(0);
		
		while ((iNumRead = (Data.read(abTemp))) > 0) {
			msg.writeBytes(abTemp, 0, iNumRead);
		}
		
		Data.closeOverflow();
		
		return msg;
	}


	public Vector receive()
		throws UnableToReceiveException {
		return (receive(true));
	}

	public Vector receive(boolean bRecurse)
		throws UnableToReceiveException {
		// Integer.MAX_VALUE means reading until the queue returns no message at once.
		return (receive(bRecurse, Integer.MAX_VALUE));
	}

	public Vector receive(boolean bRecurse, int iMaxDocuments)
		throws UnableToReceiveException {
		Message in = null;
		Vector v = new Vector();
		// Replaced on every call, so messages left unacknowledged by an earlier receive are no
		// longer reachable through delete().
		messagesReceived = new Vector();
		
		try {
			// Create a queue receiver
			if (jmsQueueReceiver != null) {
				jmsQueueReceiver.close();
			}
			jmsQueueReceiver = jmsQueueSession.createReceiver(jmsQueue);
			
			// With iMaxDocuments of 0 or less, nothing is read and an empty vector is returned.
			for (int i = 0; i < iMaxDocuments; i++) {
				
				// Use no wait so we don't block
				in = jmsQueueReceiver.receiveNoWait();

				// If the JMS Queue is empty. Return what's received so far.
				if (in == null) {
					return v;
				}
				// Only javax.jms.BytesMessage is supported.
				if (!(in instanceof BytesMessage)) {
					// if a Message other then javax.jms.BytesMessage was received after documents,
					// return those first; otherwise acknowledge and consume the message, then throw an exception.
					if (!v.isEmpty()) {
						return v;
					}
					in.acknowledge();
					throw new UnableToReceiveException(
						"Error while receiving: JMS message type \"" + in.getClass().getName()
							+ "\" not supported");
				}

				// Added before conversion, so the index into messagesReceived matches the index
				// into the returned vector. A failing conversion still leaves its message tracked.
				messagesReceived.addElement(in);

				if (DebugFlags.isEnabled(32)) {
					System.out.println("[debugintegration] JMSClient.receive metadata:");
					jmsMessageDebugOut(in);
				}
				
				VirtualData data = getVirtualDataFromBytesMessage((BytesMessage)in);
				PackagingDocument Document = new PackagingDocument();
				Document.addContent(data, null);

				data.closeOverflow();
				v.addElement(Document);
			}
		} catch (Exception e) {
			throw new UnableToReceiveException(e.toString());
		}
		
		return v;
	}

	public void setJMSQueueMessageListener(MessageListener listener)
		throws UnableToReceiveException {
		try {
			// Create a queue receiver
			jmsQueueReceiver = jmsQueueSession.createReceiver(jmsQueue);
			
			// set the message listener
			jmsQueueReceiver.setMessageListener(listener);

		} catch (Exception e) {
			throw new UnableToReceiveException(e.toString());
		}
	}

	public void setJMSQueueExceptionListener(ExceptionListener listener)
		throws UnableToReceiveException {
		try {
			jmsQueueConnection.setExceptionListener(listener);
		} catch (Exception e) {
			throw new UnableToReceiveException(e.toString());
		}
	}
	
	/**
	Reads the body of a BytesMessage into a VirtualData.
	*/
	public VirtualData getVirtualDataFromBytesMessage(BytesMessage msg) throws JMSException, IOException {
		// Reads from the body's current position. readBytes returns -1 at the end, which stops the
		// loop.
		VirtualData vd = new VirtualData(BUFFER_SIZE);
		int iNumRead = 0;
		byte abTemp[] = new byte[BUFFER_SIZE];

		while ( (iNumRead = msg.readBytes(abTemp, BUFFER_SIZE)) > 0 ) {
			vd.write(abTemp, 0, iNumRead);
		}

		return vd;

	}

/**
 * Acknowledges and forgets the first received messages.
 *
 * @param numDocsDeleted Number of received messages to acknowledge
 */
	public void delete(int numDocsDeleted)
		throws UnableToDeleteException {
		// Acknowledges from the head of the list, at most as many as were received. A count of 0
		// or less, or no prior receive, does nothing. In client acknowledge mode the first
		// acknowledge already covers the whole batch consumed.
		try {
			if (messagesReceived != null) {
				int min = Math.min(numDocsDeleted, messagesReceived.size());
				for (int i=0; i < min; i++) {
					Message msg = (Message)messagesReceived.firstElement();
					msg.acknowledge();
					messagesReceived.removeElementAt(0);
				}
			}
		} catch (JMSException e) {
			throw new UnableToDeleteException(e.toString());
		}
	}
	
	private void closeQueueConnection() {
		if (jmsQueueConnection != null) {
			try {
				jmsQueueConnection.close();
			} catch (JMSException e) {
				Toolbox.printStackTraceIfDebugMode(e);
			}
		}
	}

	private void closeSender(QueueSender sender) {
		if (sender != null) {
			try {
				sender.close();
			} catch (JMSException e) {
				Toolbox.printStackTraceIfDebugMode(e);
			}
		}
	}

	private void closeSession(TopicSession session) {
		if (session != null) {
			try {
				session.close();
			} catch (JMSException e) {
				Toolbox.printStackTraceIfDebugMode(e);
			}
		}
	}

	public void setPort(int i) {
	}


	public void setTimeout(int i) {
	}



	public void stop() {
	}

	public void setFirewallParameters(String proxyIP, int port, String userName,
		String password, int authenticationType) {
	}


/**
 * Gets the firewallEnabled attribute of the JMSClient object
 *
 * @return The firewallEnabled value
 */
	public boolean isFirewallEnabled() {
		return false;
	}



	public void setResponseWaitTime(int i) {
	}

	public int getSKeyIterationCount() {
		return 0;
	}


	public String getType() {
		return ControllerConstants2.sourceJms;
	}

	
	/**
	 * Logs all properties of a JMS Message to stdout
	 * if debugintegration flag is set.
	 * @param msg Message, the JMS message to log
	 */
	public void jmsMessageDebugOut(Message msg) {
		// Checks the flag itself, so calling this directly prints nothing when debugintegration is
		// off.
		if (DebugFlags.isEnabled(32) && msg != null) {
			try {
				for (Enumeration e = msg.getPropertyNames(); e.hasMoreElements(); ) {
					String s = (String)e.nextElement();
					System.out.println("[debugintegration] " + s + " " + msg.getObjectProperty(s));
				}
			} catch (Exception e) {
				Toolbox.printStackTraceIfDebugMode(e);
			}
		}

	}


}
