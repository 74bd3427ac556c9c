package com.elronor.notify.event;

/*
 * NotifyStatusEvent.java
 *
 * This class represents an auditable business informational status event for the
 * Notification System.
 */
public class NotifyStatusEvent extends NotifyInfoEvent
{
	//********************************************************************
	//
	// Constructors
	//
	//********************************************************************

	/**
	 * Constructs a default NotifyStatusEvent
	 */
	public NotifyStatusEvent()
	{
		// Adds no state to NotifyInfoEvent. Only the summary and summary-plus-detail forms exist,
		// so any arguments must already be formatted into the summary.
		super();
	}

	/**
	 * Constructs a NotifyStatusEvent with the specified parameters.
	 * @param aMessage		The summary
	 */
	public NotifyStatusEvent(String aMessage)
	{
		super(aMessage);
	}

	/**
	 * Constructs a NotifyStatusEvent with the specified parameters.
	 * @param aMessage	The summary
	 * @param aDetail	the detail
	 */
	public NotifyStatusEvent(String aMessage, String aDetail)
	{
		super(aMessage, aDetail);
	}

}
