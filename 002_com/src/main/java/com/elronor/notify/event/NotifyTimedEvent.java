package com.elronor.notify.event;

import java.util.Date;

/*
 * NotifyTimedEvent.java
 *
 * This class represents an auditable business performance timed event for the
 * Notification System.
 */
public class NotifyTimedEvent extends NotifyEvent
{
	//********************************************************************
	//
	// Constructors
	//
	//********************************************************************

	/**
	 * Constructs a default NotifyTimedEvent
	 */
	public NotifyTimedEvent()
	{
		// Adds no state. describe() reports it by the simple class name NotifyTimedEvent.
		super();
	}

	/**
	 * Constructs a NotifyTimedEvent with the specified parameters.
	 * @param aMessage		The summary
	 */
	public NotifyTimedEvent(String aMessage)
	{
		super(aMessage);
	}

	/**
	 * Constructs a NotifyTimedEvent with the specified parameters.
	 * @param aMessage		The summary
	 * @param anObjectArray		Message component arguments
	 */
	public NotifyTimedEvent(String aMessage, Object[] anObjectArray)
	{
		super(aMessage, anObjectArray);
	}

	/**
	 * Constructs a NotifyTimedEvent with the specified parameters.
	 * @param aMessage	The summary
	 * @param aDetail	the detail
	 */
	public NotifyTimedEvent(String aMessage, String aDetail)
	{
		super(aMessage, aDetail);
	}

	/**
	 * Constructs a NotifyTimedEvent with the specified parameters.
	 * @param aMessage	The summary
	 * @param aDetail	the detail
	 * @param aTimeStamp	the Event timestamp
	 */
	public NotifyTimedEvent(String aMessage, String aDetail, Date aTimeStamp)
	{
		// This is the only event here that passes a caller's timestamp through. It is kept as
		// given, even when null, and is not replaced by the construction time.
		super(aMessage, aDetail, aTimeStamp);
	}
}
