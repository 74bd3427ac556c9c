package com.elronor.notify;

/*
 * NotifyMessage.java
 *
 * A notification message.
 */
public class NotifyMessage
{
	/**
	 * Constructs a NotifyMessage. The name is not retained.
	 */
	public NotifyMessage(String name)
	{
	}
}
