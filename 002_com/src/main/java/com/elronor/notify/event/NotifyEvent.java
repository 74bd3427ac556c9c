package com.elronor.notify.event;

import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.api.InterchangeEventDescription;
import com.elronor.cybervan.util.DebugFlags;

import java.util.Date;

/*
 * NotifyEvent.java
 *
 * This class represents an auditable business event for the
 * Notification System.
 */
public class NotifyEvent
{
	//********************************************************************
	//
	// Constructors
	//
	//********************************************************************

	/**
	 * Constructs a default NotifyEvent
	 */
	public NotifyEvent()
	{
		// Every constructor except the three-argument one chains here, so the timestamp is the
		// moment of construction.
		timestamp = new Date();
	}

	/**
	 * Constructs a NotifyEvent with the specified parameters.
	 * @param aMessage		The summary
	 */
	public NotifyEvent(String aMessage)
	{
		this();
		message	= aMessage;
	}

	/**
	 * Constructs a NotifyEvent with the specified parameters.
	 * @param aMessage		The summary
	 * @param anObjectArray		Message component arguments
	 */
	public NotifyEvent(String aMessage, Object[] anObjectArray)
	{
		this();
		// Produces "summary(arg, arg)": "Sent" with {"a", null, 3} gives "Sent(a, null, 3)", and a
		// null array gives "Sent()". No detail is set.
		StringBuffer message_buffer	= new StringBuffer();
		message_buffer.append(aMessage).append("(");
		if(anObjectArray != null)
		{
			for(int count	= 0; count < anObjectArray.length; count++)
			{
				if(count > 0)
				{
					message_buffer.append(", ");
				}
				message_buffer.append(String.valueOf(anObjectArray[count]));
			}
		}
		message_buffer.append(")");
		message		= message_buffer.toString();
	}

	/**
	 * Constructs a NotifyEvent with the specified parameters.
	 * @param aMessage	The summary
	 * @param aDetail	the detail
	 */
	public NotifyEvent(String aMessage, String aDetail)
	{
		this();
		message		= aMessage;
		detail		= aDetail;
	}

	/**
	 * Constructs a NotifyEvent with the specified parameters.
	 * @param aMessage	The summary
	 * @param aDetail	the Detail
	 * @param aTimeStamp	the Event timestamp
	 */
	public NotifyEvent(String aMessage, String aDetail, Date aTimeStamp)
	{
		// This constructor does not chain to this(), so the timestamp is exactly aTimeStamp. A
		// null value is kept and is never replaced by the current time.
		message		= aMessage;
		detail		= aDetail;
		timestamp	= aTimeStamp;
	}

	//********************************************************************
	//
	// Public utility methods
	//
	//********************************************************************

	/**
	 * Log this event to Standard Out if the debug flag is enabled.
	 */
	public void log()
	{
		logEvent(this);
	}
	/**
	 * Describes this event.
	 * @return the console message describing this object
	 */
	public String describe()
	{
		String classname	= getClass().getName();
		String messagestring;
		// The detail is appended in angle brackets only when present, e.g. "Sent <id 7>". When a
		// detail is present, a null message prints as "null".
		if(detail != null)
		{
			messagestring = new StringBuffer().append(message).append(" <").append(detail).append(">").toString();
		}
		else
		{
			messagestring	= message;
		}
		// The source is the simple class name, e.g. NotifyErrorEvent, so this is the only place
		// where subclasses are told apart.
		InterchangeEventDescription description	= new InterchangeEventDescription( 
			null, 
			null, 
			EventConstants.SOURCE_SERVER,
			null,
			null,
			0, 
			messagestring,
			classname.substring(classname.lastIndexOf('.')+1),
			null,
			timestamp, 
			null,
			null,
			0
		);
		return(description.getConsoleMessage());
	}

	//********************************************************************
	//
	// Public static utility methods
	//
	//********************************************************************

	/**
	 * Log this NotifyEvent to Standard Out if the debug flag is enabled.
	 * @param anEvent The Event to be logged
	 */
	public static void logEvent(NotifyEvent anEvent)
	{
		// Nothing is described or printed unless DebugFlags reports this flag enabled.
		if(DebugFlags.isEnabled(DebugFlags.DEBUG_EVENT_JAR) == true)
		{
			System.out.println(anEvent.describe());
		}
	}

	//********************************************************************
	//
	// Non-Public Data Members
	//
	//********************************************************************

	/**
	 * The Event's message
	 */
	protected String message				= null;
	/**
	 * The Event's detail
	 */
	protected String detail					= null;
	/**
	 * The Event's timestamp
	 */
	protected Date timestamp				= null;
}
