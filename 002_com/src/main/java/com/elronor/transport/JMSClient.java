package com.elronor.transport;

import com.elronor.cybervan.api.BytesMessageProperties;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.api.IntegrationDocument;
import com.elronor.cybervan.controller.ControllerConstants;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packaging.PackagingDocument;
import com.elronor.transport.http.Constants;
import com.elronor.util.VirtualData;

import java.io.IOException;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

import javax.jms.BytesMessage;
import javax.jms.Connection;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.MessageProducer;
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
 * Implementation of the ConnectionInterface that supports transport operations
 * over JMS.
 */
public class JMSClient
implements ConnectionInterface, Constants, ControllerConstants, EventConstants
{
	/**
	 * Size of buffer used when receiving a message from the server.
	 */
	protected static final int BUFFER_SIZE = 40960;
	/**
	 * State indicating if connection established.
	 */
	private boolean __bConnected;
	/**
	 * State indicating if this session should use a Queue or Topic connection
	 */
	private boolean useTopicConnection = false;
	/**
	 * Required: URL for JNDI
	 */
	private String jmsJNDIURL;
	/**
	 * Required: factory for JNDI
	 */
	private String jmsJNDIFactory;
	/**
	 * User to log on to JNDI server. Only necessary if JNDI server
	 * authentication is required.
	 */
	private String jmsJNDIUserName;
	/**
	 * Password to log on to JNDI server. Only necessary if JNDI server
	 * authentication is required.
	 */
	private String jmsJNDIPassword;
	/**
	 * Queue name.
	 */
	private String jmsQueueName;
	/**
	 * Queue connection factory name.
	 */
	private String jmsQueueConnectionFactory;
	/**
	 * Queue Receiver (if receiving from a Queue). Must be set in here
	 * in order to call QueueReceiver.close().
	 */
	private QueueReceiver jmsQueueReceiver;
	/**
	 * Topic name.
	 */
	private String jmsTopicName;
	/**
	 * Topic connection factory name.
	 */
	private String jmsTopicConnectionFactory;
	/**
	 * User name if JMS authenticates. This is not related to JNDI authentication.
	 * JNDI authentication user names are controlled via JMSJNDIUserName.
	 */
	private String jmsUserName;
	/**
	 * Password if JMS authenticates. This is not related to JNDI authenticatio.
	 * JNDI authentication passwords are controlled viaJMSJNDIPassword.
	 */
	private String jmsPassword;
	/**
	 * Queue looked up from JNDI.
	 */
	private Queue jmsQueue;
	/**
	 * Connection to the queue. Used to create sessions.
	 */
	private QueueConnection jmsQueueConnection;
	/**
	 * Queue session. Used to create receivers and senders.
	 */
	private QueueSession jmsQueueSession;
	/**
	 * Topic looked up from JNDI.
	 */
	private Topic jmsTopic;
	/**
	 * Connection to the topic.
	 */
	private TopicConnection jmsTopicConnection;
	/**
	 * Messages received, buffered up for deletion via delete().
	 */
	private Vector messagesReceived;
	protected String _sDisplayAgentSend;
	protected String _sDisplayAgentIdSend;
	protected String _sDisplayAgentReceive;
	protected String _sDisplayAgentIdReceive;
	/**
	 * Constructor
	 */
	public JMSClient()
		{
		this.jmsQueue = null;
		this.jmsQueueConnection = null;
		this.jmsQueueSession = null;
		this.jmsTopic = null;
		this.jmsTopicConnection = null;
		this.messagesReceived  = null;
		}
	/**
	 * Switch the JMS client to use Queue connections and Session
	 */
	public void setUseQueueConnection()
		{
		this.useTopicConnection = false;
		}
	/**
	 * Switch the JMS client to use Topic connections and Session
	 * Warning: Currently, receive() is not supported when using
	 * Topics.
	 */
	public void setUseTopicConnection()
		{
		this.useTopicConnection = true;
		}
	/**
	 * Set the sender display name.
	 * @param s sender display name
	 */
	public void setDisplayAgentSend(String s) { _sDisplayAgentSend = s; }

	/**
	 * Set the sender ID.
	 * @param s sender ID
	 */
	public void setDisplayAgentIdSend(String s) { _sDisplayAgentIdSend = s; }

	/**
	 * Set the receiver display name.
	 * @param s receiver display name
	 */
	public void setDisplayAgentReceive(String s) { _sDisplayAgentReceive = s; }

	/**
	 * Set the receiver ID.
	 * @param s receiver ID
	 */
	public void setDisplayAgentIdReceive(String s) { _sDisplayAgentIdReceive = s; }

	/**
	 * Connect to JMS server.
	 * @param sMailBox ignored.
	 * @param sControlId ignored.
	 * @throws UnableToConnectException
	 */
	public void connect(String sMailBox, String sControlId)
			throws UnableToConnectException
		{
		// The mode is read only here, so calling setUseTopicConnection or setUseQueueConnection
		// after connecting has no effect until the next connect. Queue mode opens a session; topic
		// mode opens only a connection, and send(Object) opens its own sessions.
		if ( useTopicConnection )
			connectTopic();
		else
			connectQueue();
		}
	/**
	 * Make a connection to JMS topic.
	 * @exception UnableToConnectException
	 */
	private void connectTopic()
			throws UnableToConnectException
		{
		// The flag is cleared first and set again only after every step succeeds, so any failed
		// attempt leaves connected() returning false.
		__bConnected = false;
		try
			{
			/*
			 * Get JNDI context.
			 */
			Context ctx = this.getJNDIContext();
			TopicConnectionFactory topicFactory;
			try
				{
				// This check runs after the JNDI context is built, so a missing JNDI URL or context
				// factory is reported before a missing topic name.
				if ( this.jmsTopicName == null || this.jmsTopicName.length() == 0)
					{
					throw new UnableToConnectException(
							SOURCE_JMS + " null/empty jms topic name" );
					}
				/*
				 * Get the topic from JNDI.
				 */
				this.jmsTopic =  (Topic) ctx.lookup(jmsTopicName);
				if ( this.jmsTopicConnectionFactory== null || this.jmsTopicConnectionFactory.length() == 0)
					{
					throw new UnableToConnectException(
							SOURCE_JMS + " null/empty jms topic connection factory name" );
					}
				/*
				 * Get the topic factory from JNDI.
				 */
				topicFactory = 
					(TopicConnectionFactory) ctx.lookup(jmsTopicConnectionFactory);
				}
			finally
				{
				// The context is needed only for the two lookups. The topic and factory objects it
				// returned are kept after it closes.
				ctx.close();
				}
			/*
			 * Connect to JMS.
			 */
			if ( this.jmsUserName!= null && this.jmsUserName.length() > 0 )
				{
				if ( this.jmsPassword == null || this.jmsPassword.length() == 0)
					{
					throw new UnableToConnectException(
							SOURCE_JMS + " null password for JMS user." );
					}
				// A non-empty JMS user name selects the authenticated connection. Otherwise the
				// provider's default identity is used.
				this.jmsTopicConnection =
					topicFactory.createTopicConnection(jmsUserName, jmsPassword );
				}
			else
				this.jmsTopicConnection = topicFactory.createTopicConnection();
			}
		catch ( JMSException e )
			{
			throw new UnableToConnectException(
					SOURCE_JMS + " JMS interaction exception\n" + e);
			}
		catch ( NamingException e )
			{
			throw new UnableToConnectException(
					SOURCE_JMS + " JNDI interaction exception\n" + e);
			}
		// The topic connection is never started. Starting controls only incoming delivery, and
		// this mode only publishes.
		__bConnected = true;
		}
	/**
	 * Make a connection to JMS queue.
	 * @exception UnableToConnectException
	 */
	private void connectQueue()
			throws UnableToConnectException
		{
		__bConnected = false;
		try
			{
			/*
			 * Get JNDI context.
			 */
			Context ctx = this.getJNDIContext();
			QueueConnectionFactory queueFactory;
			try
				{
				if ( this.jmsQueueName == null || this.jmsQueueName.length() == 0 )
					{
					throw new UnableToConnectException(
							SOURCE_JMS + " null/empty jms queue name" );
					}
				/*
				 * Get the queue from JNDI.
				 */
				this.jmsQueue = (Queue) ctx.lookup(jmsQueueName);
				if ( this.jmsQueueConnectionFactory== null || this.jmsQueueConnectionFactory.length() == 0)
					{
					throw new UnableToConnectException(
							SOURCE_JMS + " null/empty jms connection factory name" );
					}
				queueFactory = (QueueConnectionFactory) ctx.lookup(jmsQueueConnectionFactory);
				}
			finally
				{
				ctx.close();
				}
			// A connection left from an earlier connect is closed before a new one is made.
			closeQueueConnection();
			/*
			 * Connect to JMS.
			 */
			if ( this.jmsUserName!= null && this.jmsUserName.length() > 0 )
				{
				if ( this.jmsPassword == null || this.jmsPassword.length() == 0)
					{
					throw new UnableToConnectException(
							SOURCE_JMS + " null password for JMS user." );
					}
				this.jmsQueueConnection =
							queueFactory.createQueueConnection(jmsUserName, jmsPassword );
				}
			else
				this.jmsQueueConnection = queueFactory.createQueueConnection();
			// The session is non-transacted with CLIENT_ACKNOWLEDGE. Received messages stay
			// unacknowledged until delete() acknowledges them. In JMS, acknowledging one message
			// acknowledges every message this session has consumed so far.
			this.jmsQueueSession = this.jmsQueueConnection.createQueueSession(
					false,
					Session.CLIENT_ACKNOWLEDGE);
			// Without start() the receivers created in receive() get no messages. Sending does not
			// depend on it.
			this.jmsQueueConnection.start();
			}
		catch ( JMSException e )
			{
			closeQueueConnection();
			throw new UnableToConnectException(
					SOURCE_JMS + " JMS interaction exception\n" + e);
			}
		catch ( NamingException e )
			{
			throw new UnableToConnectException(
					SOURCE_JMS + " JNDI interaction exception\n" + e);
			}

		__bConnected = true;
		}
 	/**
 	 * Builds the JNDI environment from the configured settings. URL and context factory are
 	 * required. Credentials are added only when a JNDI user name is set, and then an empty
 	 * password is rejected.
 	 */
 	private Context getJNDIContext()
 			throws UnableToConnectException
 		{
 		try
			{

			Context ctx = null ;
			Hashtable properties = new Hashtable();

			/* INITIAL CONTEXT */
			if ( this.jmsJNDIURL == null ||
				this.jmsJNDIURL.length() == 0 )
				{
				throw new UnableToConnectException(
						SOURCE_JMS + " null/empty jndi provider url." );
				}
			properties.put (Context.PROVIDER_URL, this.jmsJNDIURL );
			if ( this.jmsJNDIFactory == null ||
					this.jmsJNDIFactory.length() == 0 )
				{
				throw new UnableToConnectException(
						SOURCE_JMS + " null/empty jndi context factory name." );
				}
			properties.put(Context.INITIAL_CONTEXT_FACTORY, this.jmsJNDIFactory );
			if ( this.jmsJNDIUserName!= null && this.jmsJNDIUserName.length() != 0 )
				{
				properties.put(Context.SECURITY_PRINCIPAL, this.jmsJNDIUserName );
				// Unlike the JMS credentials, an empty JNDI password is treated the same as a null
				// one.
				if (    this.jmsJNDIPassword  == null || this.jmsJNDIPassword.length() == 0 )
					throw new UnableToConnectException(
							SOURCE_JMS + " null password for JNDI user \"" +
								this.jmsJNDIUserName);
				else
					properties.put(Context.SECURITY_CREDENTIALS, this.jmsJNDIPassword );
				}
			ctx = new InitialContext(properties);
			return ctx;
			}
		catch ( NamingException e )
			{
			throw new UnableToConnectException(
					SOURCE_JMS + " JNDI interaction exception\n" + e);
			}
		}
	/**
	 * Disconnect from the JMS server.
	 * @exception UnableToDisconnectException if an error occurs
	 * while disconnecting and closing local resources.
	 */
	public void disconnect()
		throws UnableToDisconnectException
		{
		// The connections are closed even if closing the session or receiver fails, and the
		// client is always marked disconnected; the first error is then reported. The fields
		// keep their references after closing.
		Throwable error = null;
		try
			{
			if ( this.jmsQueueSession != null )
				this.jmsQueueSession.close();
			if ( this.jmsQueueReceiver != null )
				this.jmsQueueReceiver.close();
			}
		catch ( Throwable t )
			{ error = t; }
		try
			{
			if ( this.jmsQueueConnection != null )
				{
				// Stopping before closing halts message delivery to the receiver or listener
				// before resources are released.
				this.jmsQueueConnection.stop();
				this.jmsQueueConnection.close();
				}
			if ( this.jmsTopicConnection != null )
				this.jmsTopicConnection.close();
			}
		catch ( Throwable t )
			{ if ( error == null ) error = t; }
		__bConnected = false;
		if ( error != null )
			throw new UnableToDisconnectException(
					SOURCE_JMS + " disconnect exception\n" + error);

		}
	/**
	 * Set the URL for JNDI.
	 * @param url JNDI Provider URL.
	 */
	public void setJMSJNDIURL(String url)
		{
		this.jmsJNDIURL = url;
		}
	/**
	 * Set the class name for JNDI context factory.
	 * @param name  JNDI Context Factory.
	 */
	public void setJMSJNDIFactory(String name)
		{
		this.jmsJNDIFactory = name;
		}
	/**
	 * Set the JNDI authentication user name.
	 * @param name JNDI user name.
	 */
	public void setJMSJNDIUserName(String name)
		{
		this.jmsJNDIUserName = name;
		}
	/**
	 * Set the JNDI authentication password.
	 * @param password JNDI password.
	 */
	public void setJMSJNDIPassword(String password)
		{
		this.jmsJNDIPassword = password;
		}
	/**
	 * Set the queue connection factory parameter.
	 * @param factory name of the QueueConnectionFactory  to be used
	 * when sending and receiving data with JMS.
	 */
	public void setJMSQueueConnectionFactory(String factory)
		{
		this.jmsQueueConnectionFactory = factory;
		}
	/**
	 * Set the JMS queue parameter.
	 * @param queue name of the Queue to be used
	 * when sending and receiving data with JMS.
	 */
	public void setJMSQueue(String queue)
		{
		this.jmsQueueName = queue;
		}
	/**
	 * Set the topic connection factory parameter.
	 * @param factory name of the TopicConnectionFactory  to be used
	 * when sending and receiving data with JMS.
	 */
	public void setJMSTopicConnectionFactory(String factory)
		{
		this.jmsTopicConnectionFactory = factory;
		}
	/**
	 * Set the JMS topic parameter.
	 * @param name name of the Topic to be used
	 * when sending and receiving data with JMS.
	 */
	public void setJMSTopic(String name)
		{
		this.jmsTopicName = name;
		}
	/**
	 * Set the JMS user name parameter.
	 * @param name name of the JMS user name to be used
	 * when sending and receiving data with JMS.
	 */
	public void setJMSUserName(String name)
		{
		this.jmsUserName = name;
		}
	/**
	 * Set the JMS password parameter.
	 * @param password  password associated with the  JMS user name to be used
	 * when sending and receiving data with JMS.
	 */
	public void setJMSPassword(String password)
		{
		this.jmsPassword = password;
		}
	/**
	 * Does nothing.
	 */
	private void closeConnections()
		{
		}
	/**
	 * Indicates whether or not authentication is required to send
	 * messages.
	 * @return false.
	 */
	public boolean authenticationRequiredToSend()
		{
		return false;
		}
	/**
	 * Indicates whether or not authentication is required to receive
	 * messages.
	 * @return false.
	 */
	public boolean authenticationRequiredToReceive()
		{
		return false;
		}
	/**
	 * @return <b>true</b> if a connection has been established
	 */
	public boolean connected()
		{
		return __bConnected;
		}
	/**
	 * @return <b>true</b> always since the transport supports ACKs
	 */
	public boolean supportsAcknowledgements()
		{
		return true;
		}
	/**
	 * @return <b>true</b> always for JMS.
	 */
	public boolean oneDocumentPerConnection()
		{
		return true;
		}
	/**
	 * @return <b>true</b> always for JMS.
	 */
	public boolean oneDestinationPerConnection()
		{
		return true;
		}
	/**
	 * @return <b>false</b> always for JMS.
	 */
	public static boolean isOutboundConnectionServerBased()
		{
		return false;
		}
	/**
	 * @return true for JMS since data is deleted immediately after sending.
	 */
	public boolean usesImmediateDelete()
		{
		return true;
		}
	/**
	 * Does nothing.
	 * @param a ignored.
	 * @param b ignored.
	 * @param c ignored.
	 */
	public void authenticate(String a, String b, int c)
			throws UnableToAuthenticateException
		{
		}
	/**
	 * Send a vector of documents to a remote server via JMS.
	 * @param docs documents to send.
	 */
	public void send(Vector docs) throws UnableToSendException
		{
		// Each element must be a PackagingDocument. The first failure ends the loop, and documents
		// before it have already been sent.
		for ( int i = 0, size = docs.size(); i < size; i++ )
			{
			PackagingDocument doc = (PackagingDocument)docs.elementAt(i);
			this.send(doc, i);
			}
		}
	/**
	 * Send a document to a remote server via JMS.
	 * @param doc document to send.
	 */
	public void send(PackagingDocument doc) throws UnableToSendException
		{
		this.send(doc, 0);
		}
	/**
	 * Send data to JMS.
	 * @param doc packaging packaging document to send.
	 * @param keyId not used.
	 * @exception UnableToSendException
	 */
	private void send( PackagingDocument doc, int keyId )
			throws UnableToSendException
		{
		BytesMessage bytesMessage = null;
		QueueSender sender = null;
		try
			{
			// A new sender is created and closed on every call. The session must exist, so this
			// works only after a queue-mode connect.
			sender = this.jmsQueueSession.createSender(this.jmsQueue);
			bytesMessage = 
				createBytesMessageFromContent(doc);
			sender.send(bytesMessage);
			}
		catch (IOException e)
			{
			throw new UnableToSendException(e.toString());
			}
		catch (JMSException e)
			{
			throw new UnableToSendException(e.toString());
			}
		finally
			{
			closeSender(sender);
			}
		}
	/**
	 * Sends document to JMS queue.
	 * @param data the data to be sent.
	 * @param doc document supplying the meta data.
	 */
	public void send( VirtualData data, IntegrationDocument doc ) throws UnableToSendException
		{
		BytesMessage bytesMessage = null;
		QueueSender sender = null;
		try
			{
			sender = this.jmsQueueSession.createSender(this.jmsQueue);
			bytesMessage = createBytesMessageFromContent(data);
			bytesMessage = appendMetaData(bytesMessage, doc);
			// The JMS header correlation ID carries the document's unique ID. The correlation ID
			// set by appendMetaData is a separate message property.
			bytesMessage.setJMSCorrelationID(doc.getUniqueId());
			sender.send(bytesMessage);
			}
		catch (IOException e)
			{
			throw new UnableToSendException(e.toString());
			}
		catch (JMSException e)
			{
			throw new UnableToSendException(e.toString());
			}
		finally
			{
			closeSender(sender);
			}
		}
	/**
	 * Sends an object message to a JMS topic.
	 * @param obj a serializable object to publish
	 * @exception UnableToSendException if an error occurs.
	 */
	public void send(Object obj) throws UnableToSendException
		{
		TopicSession s = null;
		try
			{
			// Requires a topic-mode connect. Each publish uses its own session and publisher,
			// closed right after.
			s = this.jmsTopicConnection.createTopicSession(false,
					Session.CLIENT_ACKNOWLEDGE);
			TopicPublisher p = s.createPublisher(this.jmsTopic);
			ObjectMessage objectMessage = s.createObjectMessage();
			// A non-Serializable object fails here with ClassCastException. Only JMSException is
			// converted to UnableToSendException.
			objectMessage.setObject((Serializable) obj);
			p.publish(objectMessage);
			p.close();
			}
		catch (JMSException e)
			{
			throw new UnableToSendException(e.toString());
			}
		finally
			{
			// Closing the session also closes its publisher.
			if ( s != null )
				{
				try
					{
					s.close();
					}
				catch (JMSException e)
					{
					Toolbox.printStackTraceIfDebugMode(e);
					}
				}
			}
		}
	/**
	 * Creates a BytesMessage from the data contained in a PackagingDocument.
	 * @param doc the document of data
	 * @return the BytesMessage
	 * @exception JMSException when writing to the Message
	 */
	private BytesMessage createBytesMessageFromContent(
			PackagingDocument doc)
			throws JMSException, IOException
		{
		BytesMessage bytesMessage = null;
		try
			{
			VirtualData data  = doc.getVirtualData();
			// The read position is reset so the whole document is copied, wherever an earlier
			// reader left it.
			data.setReadPosMarker(0);
			bytesMessage = 
				createBytesMessageFromContent(data);
			bytesMessage = appendMetaData(
					bytesMessage, doc.getWorkingDocument() );
			}
		catch (DocumentAccessException dae)
			{
			// A DocumentAccessException is only printed in debug mode. If it came from
			// getVirtualData, an IOException is thrown; if it came from getWorkingDocument, it
			// returns the message without metadata.
			Toolbox.printStackTraceIfDebugMode(dae);
			}
		if ( bytesMessage == null )
			throw new IOException(SOURCE_JMS + " document content not accessible");
		return bytesMessage;
		}
	/**
	 * Appends meta data from a WorkingDocument to BytesMessage.
	 * @param ddi IntegrationDocument to extract meta data from.
	 * @param bytesMessage to append data to.
	 */
	private BytesMessage appendMetaData(
			BytesMessage bytesMessage, IntegrationDocument ddi)
		{
		// The properties go onto the same message. getMessage() returns it, and callers use that
		// return value.
		BytesMessageProperties bmp = new BytesMessageProperties(bytesMessage);
		try
			{
			bmp.setPath( ddi.getPath() );
			bmp.setSenderRoutingId( ddi.getSenderId().getId() );
			bmp.setTransport( ddi.getTransport() );
			// When no true ID is set, the routing ID is sent as the true ID. The receiver ID below
			// follows the same rule.
			bmp.setTrueSenderId( ddi.getSenderId().getTrueId() == null ? ddi.getSenderId().getId(): ddi.getSenderId().getTrueId());
			bmp.setReceiverRoutingId( ddi.getReceiverId().getId() );
			bmp.setTrueReceiverId( ddi.getReceiverId().getTrueId() == null ? ddi.getReceiverId().getId(): ddi.getReceiverId().getTrueId() );
			// With no control ID, the document type stands in for it.
			bmp.setControlId( ddi.getControlId() == null ? ddi.getType().getType(): ddi.getControlId() );
			bmp.setDocumentId( ddi.getUniqueId() );
			bmp.setOriginalName( ddi.getOriginalName() );
			bmp.setDocumentType( ddi.getType().getType() );
			bmp.setDocumentSubType( ddi.getType().getSubtype() );
			bmp.setSequenceId( ddi.getSequenceId() );
			bmp.setCorrelationId( ddi.getCorrelationId() );
			bmp.setRefToMessageId( ddi.getRefToMessageId() );
			}
		catch ( JMSException e )
			{
			// A JMSException stops the remaining setters, but the message is still returned with
			// the properties set so far.
			Toolbox.printStackTraceIfDebugMode(e);
			}
		return bmp.getMessage();
		}
	/**
	 * Writes a String to the BytesMessage payload.
	 * @param message the BytesMessage to write to
	 * @param value the String value to write
	 */
	private void writeString (BytesMessage message, String value)
			throws JMSException
		{
		// getBytes() uses the platform default charset, so the bytes written depend on where this
		// runs.
		byte[] stringBytes = value.getBytes();
		message.writeBytes(stringBytes);
		}

	/**
	 * Creates a BytesMessage from any binary data.
	 * @return a BytesMessage containing the data.
	 */
	private BytesMessage createBytesMessageFromContent(VirtualData data)
			throws JMSException, IOException
		{
		BytesMessage bytesMessage = null;
		// Content is copied in 40960-byte chunks. A 100000-byte document takes three writes:
		// 40960, 40960 and 18080.
		byte[] bytes = new byte[BUFFER_SIZE];
		int bytesRead = 0;
		bytesMessage = this.jmsQueueSession.createBytesMessage();

		data.setReadPosMarker(0);
		// A read result of zero or less marks the end of the data.
		while ((bytesRead = data.read(bytes)) > 0 )
			bytesMessage.writeBytes(bytes, 0, bytesRead);
		data.closeOverflow();
		return bytesMessage;
		}
	/**
	 * Receive all documents waiting on remote host for transport specified by
	 * this <code>ConnectionInterface</code> at the user directory and password
	 * specified in the initialization of this <code>ConnectionInterface</code>.
	 * @return a <code>Vector</code> of <code>PackagingDocument</code>s that contain
	 * received documents.
	 */
	public Vector receive() throws UnableToReceiveException
		{
		// Integer.MAX_VALUE makes the count effectively unbounded. The loop ends at the first poll
		// that finds the queue empty.
		return receive(true, Integer.MAX_VALUE);
		}
	/**
	 * Receive all documents waiting on remote host for transport specified by
	 * this <code>ConnectionInterface</code> at the user directory and password
	 * specified in the initialization of this <code>ConnectionInterface</code>.
	 * @return a <code>Vector</code> of <code>PackagingDocument</code>s that contain
	 * received documents.
	 */
	public Vector receive(boolean removeFlag) throws UnableToReceiveException
		{
		return receive( removeFlag, Integer.MAX_VALUE );
		}
	/**
	 * Attempts to receive up to a maximum number of messages.
	 * @param removeFlag not used
	 * @param maxMessages to retrieve at a time
	 * @return a Vector of Packaging Documents.
	 * @exception UnableToReceiveException
	 */
	public Vector receive(
			boolean removeFlag, int maxMessages)
			throws UnableToReceiveException
		{
		Message jmsMessage;
		PackagingDocument doc ;
		Vector documentVector = new Vector();
		// The list is replaced on every call. Messages from an earlier call that were not deleted
		// can no longer be acknowledged through delete().
		this.messagesReceived = new Vector();
		VirtualData data;
		try
			{
			// A fresh receiver is created on each call and stored so disconnect() can close it.
			// The one of the previous call is closed first. Requires a queue-mode connect.
			if ( this.jmsQueueReceiver != null )
				this.jmsQueueReceiver.close();
			this.jmsQueueReceiver =
							this.jmsQueueSession.createReceiver(this.jmsQueue );
			for (int i = 0; i < maxMessages; i++)
				{
				// receiveNoWait returns null as soon as nothing is immediately available, so an
				// empty queue returns an empty vector without blocking.
				jmsMessage = this.jmsQueueReceiver.receiveNoWait();
				if ( jmsMessage == null )
					return documentVector;
				else if ( jmsMessage instanceof BytesMessage )
					{
					this.messagesReceived.addElement(jmsMessage);
					BytesMessage bytesMessage = (BytesMessage) jmsMessage;
					data = this.getVirtualDataFromBytesMessage(bytesMessage);
					doc = new PackagingDocument();
					doc.addContent(data, null);
					data.closeOverflow();
					documentVector.addElement(doc);
					}
				else if ( documentVector.size() > 0 )
					{
					// The documents received so far are returned first, still unacknowledged.
					return documentVector;
					}
				else
					{
					// Under CLIENT_ACKNOWLEDGE, this acknowledges every message consumed so far.
					jmsMessage.acknowledge();
					String message = "Error while receiving: JMS"
									+ " message type \""+ jmsMessage.getClass().getName()
									+ "\" not supported";
					throw new UnableToReceiveException(message);
					}
				}
			}
		catch (Exception e )
			{
			// Any other failure discards the documents gathered in this call.
			throw new UnableToReceiveException(e.toString());
			}
		return documentVector;
		}

	/**
	 * Sets a message listener to receive messages asynchronously.  When messages are
	 * determined to be pending on the queue, the listener will be notified.  The
	 * message processing should occur in a separate thread, to allow the connection
	 * to be stopped in a timely manner.  Note that asynchronous receive of messages
	 * does not provide the exception-triggered recoverability of synchronous receive,
	 * but it does perform better and can provide for live message processing.
	 * @param listener 
	 */
	public void setJMSQueueMessageListener(
			MessageListener listener)
			throws UnableToReceiveException
		{
		try
			{
			this.jmsQueueReceiver =
				this.jmsQueueSession.createReceiver(this.jmsQueue );
			// The listener is attached to a new receiver that replaces the stored one, so
			// disconnect() closes only this receiver.
			this.jmsQueueReceiver.setMessageListener(listener);
			}
		catch ( Exception e)
			{
			throw new UnableToReceiveException(e.toString());
			}
		}
	/**
	 * Sets an exception listener to be notified when a connection exception occurs
	 * asynchronously with client-side processing.  Messages pending on the queue
	 * are still retrievable via synchronous receive.  The cause of the exception
	 * should be verified that a synchronous receive is permissible.  If the
	 * connection has been interrupted or the provider otherwise discontinues the
	 * connection resources, a synchronous receive will not be able to succeed.
	 * If the connection is found to be valid, then a
	 * synchronous receive is a good way to recover from a lost receiver.
	 * Attempt to create a new receiver and have the client perform synchronous
	 * receive to receive all messages pending on the queue before re-registering
	 * the asynchronous receiver via setMessageListener.
	 * @param listener
	 */
	public void setJMSQueueExceptionListener(
			ExceptionListener listener)
			throws UnableToReceiveException
		{
		try
			{
			this.jmsQueueConnection.setExceptionListener(listener);
			}
		catch ( Exception e)
			{
			throw new UnableToReceiveException(e.toString());
			}
		}
	/**
	 * Copies the body of a BytesMessage into a new VirtualData.
	 */
	public VirtualData getVirtualDataFromBytesMessage(BytesMessage bytesMessage)
			throws JMSException, IOException
		{
		// Reads from the message's current body position. A message whose body was already read
		// must be reset first.
		VirtualData data = new VirtualData(BUFFER_SIZE );
		byte[] bytes = new byte[BUFFER_SIZE];
		int bytesRead = 0;
		// readBytes returns -1 once the body is exhausted, which ends the copy.
		while ((bytesRead = bytesMessage.readBytes(bytes, bytes.length)) > 0 )
			data.write(bytes, 0, bytesRead);
		return data;
	}
	/**
	 * Acknowledges up to the given number of received messages, oldest first.
	 * @param nKey number of received messages to acknowledge.
	* */
	public void delete( int nKey )
		throws UnableToDeleteException
		{
		Message message;
		try
			{
			if ( this.messagesReceived != null )
				{
				// A count above the number held acknowledges all of them. Zero or a negative count
				// acknowledges none. Before any receive() call the list is null and nothing
				// happens.
				int size = Math.min(nKey, this.messagesReceived.size());
				for (int i = 0; i < size; i++)
					{
					message = (Message) this.messagesReceived.firstElement();
					// Per JMS, this acknowledges every message the session has consumed up to now,
					// not just this one. Removal follows only after the acknowledge succeeds.
					message.acknowledge();
					this.messagesReceived.removeElementAt(0);
					}

				}
			}
		catch (JMSException e )
			{
			throw new UnableToDeleteException(e.toString());
			}
		}
	/*
	 * Required for ConnectionInterface.
	 */
	public void setPort( int port ){}
	public void setTimeout( int timeout ){}
	public void stop(){}
 	public void setFirewallParameters(
 		String firewallHost,
 		int firewallPort,
 		String firewallUser,
 		String firewallPassword,
 		int firewallType)
 		{
 		}
	public boolean isFirewallEnabled(){return false;};
	public void setResponseWaitTime( int seconds){}
	public int getSKeyIterationCount(){return 0;};
	public String getType()
		{
		return ControllerConstants.jmsSource;
		}

	private void closeQueueConnection()
		{
		try
			{
			if ( this.jmsQueueConnection != null )
				this.jmsQueueConnection.close();
			}
		catch (JMSException e)
			{
			Toolbox.printStackTraceIfDebugMode(e);
			}
		}

	private void closeSender(QueueSender sender)
		{
		if ( sender != null )
			{
			try
				{
				sender.close();
				}
			catch (JMSException e)
				{
				Toolbox.printStackTraceIfDebugMode(e);
				}
			}
		}

	/**
	 * Logs all properties of a JMS Message to stdout
	 * if debugintegration flag is set.
	 * @param msg Message, the JMS message to log
	 */
	public void jmsMessageDebugOut(Message msg) {
		if (com.elronor.cybervan.util.DebugFlags.isEnabled(com.elronor.cybervan.util.DebugFlags.DEBUG_INTEGRATION) && msg != null) {
			try {
				for (java.util.Enumeration e = msg.getPropertyNames(); e.hasMoreElements(); ) {
					String s = (String)e.nextElement();
					System.out.println("[debugintegration] " + s + " " + msg.getObjectProperty(s));
				}
			} catch (Exception e) {
				Toolbox.printStackTraceIfDebugMode(e);
			}
		}
	}
	}
