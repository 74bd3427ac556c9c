package com.elronor.notify.event;

/*
 * NotifyInfoEvent.java
 *
 * This class represents an auditable business informational event for
 * the Notification System.
 */
public class NotifyInfoEvent extends NotifyEvent
{
	//********************************************************************
	//
	// Constructors
	//
	//********************************************************************

	/**
	 * Constructs a default NotifyInfoEvent
	 */
	public NotifyInfoEvent()
	{
		// Adds no state. describe() reports it by the simple class name NotifyInfoEvent, and
		// NotifyStatusEvent inherits from it.
		super();
	}

	/**
	 * Constructs a NotifyInfoEvent with the specified parameters.
	 * @param aMessage		The summary
	 */
	public NotifyInfoEvent(String aMessage)
	{
		super(aMessage);
	}

	/**
	 * Constructs a NotifyInfoEvent with the specified parameters.
	 * @param aMessage		The summary
	 * @param anObjectArray		Message component arguments
	 */
	public NotifyInfoEvent(String aMessage, Object[] anObjectArray)
	{
		// Null arguments print as "null", so {null} gives "summary(null)".
		super(aMessage, anObjectArray);
	}

	/**
	 * Constructs a NotifyInfoEvent with the specified parameters.
	 * @param aMessage	The summary
	 * @param aDetail	the detail
	 */
	public NotifyInfoEvent(String aMessage, String aDetail)
	{
		super(aMessage, aDetail);
	}

}
