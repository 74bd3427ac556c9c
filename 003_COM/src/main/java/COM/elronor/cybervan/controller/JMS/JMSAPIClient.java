package com.elronor.cybervan.controller.JMS;

import com.elronor.cybervan.api.CompanyId;
import com.elronor.cybervan.api.IntegrationDocument;
import com.elronor.cybervan.api.InterchangeEvent;
import com.elronor.cybervan.api.InterchangeEventDescription;
import com.elronor.cybervan.api.InterchangeEventListener;
import com.elronor.cybervan.controller.ControllerState;
import com.elronor.cybervan.controller.ControllerConstants;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.transport.UnableToAuthenticateException;
import com.elronor.transport.UnableToConnectException;
import com.elronor.transport.UnableToDisconnectException;

/**
 * Once initialized, this object listens for new InterchangeEvents which are then pushed to the JMS server.
 *
 * <P><CODE>JMSAPIClient</CODE> is a singleton. The class is initialized via
 * <CODE>JMSAPIClient.init()</CODE>, and shutdown via <CODE>JMSAPIClient.shutdown()</CODE>.
 * <P>The configuration in force is available via <CODE>JMSAPIClient.getConfig()</CODE>.
 *
 */

public class JMSAPIClient implements InterchangeEventListener, ControllerConstants
{
	/**The singleton instance of the class.*/
	private static JMSAPIClient				instance;

	/**Used to synchronize connection establishment to the JMS server.*/
	private boolean connected				= false;

	/**The configuration for the class.*/
	private JmsIntegrationSettings					cfg;

	/**Delegates the actual JMS server connection, and pushing documents to the server.*/
	private JmsClientSet jms;

	/**
	 * Initializes the API with a specified configuration. Any previous instance is unregistered,
	 * and the new instance is registered with the controller state so that it receives new
	 * <CODE>InterchangeEvent</CODE>s. A <CODE>null</CODE> configuration leaves the client inactive.
	 *
	 * @param cfg
	 */
	public static void init(JmsIntegrationSettings cfg)
	{
		// Unregister the old instance before replacing it, so a re-init never leaves a stale
		// client still receiving events.
		if(instance != null)
		{
			ControllerState.server.removeEventListener(instance);
			if(instance.connected) try { instance.disconnect(); } catch(Exception ex) { Toolbox.printStackTraceIfDebugMode(ex); }
			instance = null;
		}

		// With a null configuration no instance is registered, and getConfig() then returns null.
		if(cfg != null)
		{
			instance = new JMSAPIClient(cfg);

			ControllerState.server.setEventListener(instance);
		}
	}

	/**
	 * Shuts down the <CODE>JMSAPIClient</CODE> by closing its JMS connection and setting to <CODE>null</CODE>
	 * the reference on the singleton.
	 */
	public static void shutdown()
	{
		if(instance != null)
		{
			ControllerState.server.removeEventListener(instance);
			if(instance.connected) try { instance.disconnect(); } catch(Exception ex) { Toolbox.printStackTraceIfDebugMode(ex); }
			instance = null;
		}
	}

	/**
	 * Returns the configuration which is currently in force, or <CODE>null</CODE> when
	 * the client is not active.
	 *
	 * @return JmsIntegrationSettings
	 */
	public static JmsIntegrationSettings getConfig()
	{
		//If the instance reference is null then this class is not active so nothing to return
		if(instance==null)return(null);

		return(instance.cfg);
	}

	/**
	 * Constructs a new <CODE>JMSAPIClient</CODE>.
	 *
	 * @param cfg
	 */
	private JMSAPIClient(JmsIntegrationSettings cfg)
	{
		// A failure while building the JmsClient is only printed. The instance is still returned
		// and registered by init().
		try
		{
			this.cfg = cfg;
			jms = new JmsClientSet(cfg);
	 	}
	 	catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Since there is not remote component to this class, this function will always return <CODE>false</CODE>.
	 *
	 * @return boolean
	 */
	public boolean isRemote()
	{
		return(false);
	}

	/**
	 * Callback function which is called by the server when a new event is available.
	 * <P>In this case the purpose of this function is to connect to the JMS server (if we
	 * are not already connected) and then push the event over to the JMS server,
	 * trying up to four times.
	 *
	 * @param event
	 */
	public synchronized void eventArriving(InterchangeEvent event)
	{
		boolean stored 					= false;
		int attempts 					= 0;

	    // The debug dump goes to standard output and is written only when DebugLog is enabled for
	    // this level.
	    if(DebugFlags.isEnabled(DebugFlags.DEBUG_ALL))
	    {
	    	eventDebugOut(event);
	    }

	    // The pre-increment runs attempts 1 to 4 and stops at the fifth check. After four failures
	    // the event is dropped and the caller gets no exception.
	    while(!stored && ++attempts <= 4)
	    {
			try
			{
				//Reconnect in case the connection was broken
				connect();

				//Call the JmsClient to perform the push to the JMS server
				jms.publishEvent(event);

				//If we got this far then we stored the event ok
				stored = true;

			}
			catch(Exception ex)
			{
				// Drop the connection so the next attempt's connect() opens a fresh one. Errors
				// from the disconnect are ignored because that reconnect is the recovery.
				ex.printStackTrace();

				try
				{
					disconnect();
				}
				catch(Exception iex)
				{
				}
			}
		}
	}

	private void connect() throws UnableToConnectException, UnableToAuthenticateException
	{
		synchronized(this)
		{
			// The connected flag makes repeated calls cheap. Only the first call, or the first
			// call after a disconnect, opens a connection.
			if(!connected)
			{
				jms.connectTopic();
				connected = true;
			}
		}
	}

	private synchronized void disconnect() throws UnableToDisconnectException, UnableToAuthenticateException
	{           
		synchronized(this)
		{
			// The flag is cleared before jms.disconnect(), so even if that call throws, the next
			// connect() still reconnects.
			connected = false;
			jms.disconnectTopic();
		}
	}

	private void eventDebugOut(InterchangeEvent event)
	{
		InterchangeEventDescription desc = event.getDescription();

		System.out.println("++++++++++++++++++++++++++++++++++++++++++++++++");
		System.out.println("Event source: " + desc.getSource());
		System.out.println("Event level: " + desc.getLevel());
		System.out.println("Event description: " + desc.getDescription());
		System.out.println("Event details: " + desc.getDetails());

		// Events without a document print only the description fields.
		IntegrationDocument doc = desc.getDocument();

		if(doc != null)
		{
			documentDebugOut(doc);
		}

		System.out.println("++++++++++++++++++++++++++++++++++++++++++++++++");
	}

	private void documentDebugOut(IntegrationDocument document)
	{
		CompanyId id = document.getSenderId();

		if(id != null)
		{
			System.out.println("Document sender ID: " + id.getIdWithoutQualifier());
			System.out.println("Document sender EDI ID: " + id.getId());
			System.out.println("Document sender name: " + id.getName());
		}

		id = document.getReceiverId();

		if(id != null)
		{
			System.out.println("Document receiver ID: " + id.getIdWithoutQualifier());
			System.out.println("Document receiver EDI ID: " + id.getId());
			System.out.println("Document receiver name: " + id.getName());
		}

		System.out.println("Document control id: " + document.getControlId());
		System.out.println("Document original name: " + document.getOriginalName());
		System.out.println("Document user reference0: " + document.getReference(0));
		System.out.println("Document original size: " + document.getOriginalSize());
		System.out.println("Document transport size: " + document.getTransportSize());
		System.out.println("Document type: " + document.getType().getType());
		System.out.println("Document uniqueid: " + document.getUniqueId());
	}

	/**
	 * @see java.lang.Object#finalize()
	 */
	protected void finalize() throws Throwable
	{
		try
		{
			// Close the connection only if one was opened; any error is printed in debug mode
			// only, and super.finalize() still runs.
			if(connected)
			{
				jms.disconnectTopic();
			}
		}
		catch(Exception e)
		{
			Toolbox.printStackTraceIfDebugMode(e);
		}
		super.finalize();
	}
}
