package com.elronor.notify.event;

/*
 * NotifyErrorEvent.java
 *
 * This class represents an auditable business error event for the
 * Notification System.
 */
public class NotifyErrorEvent extends NotifyEvent
{
	//********************************************************************
	//
	// Constructors
	//
	//********************************************************************

	/**
	 * Constructs a default NotifyErrorEvent
	 */
	public NotifyErrorEvent()
	{
		// Adds no state. describe() shows the simple class name NotifyErrorEvent, which is all
		// that distinguishes it from other events.
		super();
	}

	/**
	 * Constructs a NotifyErrorEvent with the specified parameters.
	 * @param aMessage		The summary
	 */
	public NotifyErrorEvent(String aMessage)
	{
		super(aMessage);
	}

	/**
	 * Constructs a NotifyErrorEvent with the specified parameters.
	 * @param aMessage		The summary
	 * @param anObjectArray		Message component arguments
	 */
	public NotifyErrorEvent(String aMessage, Object[] anObjectArray)
	{
		// Arguments are joined as in NotifyEvent: "Failed" with {"x", 2} gives "Failed(x, 2)".
		super(aMessage, anObjectArray);
	}

	/**
	 * Constructs a NotifyErrorEvent with the specified parameters.
	 * @param aMessage	The summary
	 * @param aDetail	the detail
	 */
	public NotifyErrorEvent(String aMessage, String aDetail)
	{
		// When described, the detail follows the summary in angle brackets.
		super(aMessage, aDetail);
	}

	/**
	 * Constructs a NotifyErrorEvent whose summary is the error.
	 * @param aError	the Error
	 */
	public NotifyErrorEvent(Throwable aError)
	{
		super(String.valueOf(aError));
	}

	/**
	 * Constructs a NotifyErrorEvent; the error is its detail.
	 * @param aMessage	The summary
	 * @param aError	the Error
	 */
	public NotifyErrorEvent(String aMessage, Throwable aError)
	{
		super(aMessage, String.valueOf(aError));
	}
}
