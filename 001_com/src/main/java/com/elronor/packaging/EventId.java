/*
 * Defines typesafe identifiers for packaging events. Each constant receives a distinct Integer
 * from a static counter when the class is initialised, and the private constructor stops any other
 * instances from being created.
 */
package com.elronor.packaging;

import com.elronor.util.Constant;

/**
 * Identifies an <code>Event</code>
 * 
 */
public class EventId extends Constant {
	public static EventId MCD_ADDED = new EventId();
	
	public static EventId EBXML_INBOUND_FAULT = new EventId();
	public static EventId EBXML_RESPONSE_FAULT = new EventId();
	public static EventId EBXML_INBOUND_ACK = new EventId();
	public static EventId EBXML_PING = new EventId();
	public static EventId EBXML_PONG = new EventId();
	public static EventId EBXML_STATUS_REQUEST = new EventId();
	public static EventId EBXML_STATUS_RESPONSE = new EventId();

	public static EventId RNIF_VALIDATION_ERROR = new EventId();

	/**
	 * Static initialisers run in textual order, so the nine constants above have already taken the
	 * values 1 to 9 before this line resets the counter to 0.
	 */
	private static int nextId = 0;
	
	private static int getNextId() {
		return ++nextId;
	}
	
	private EventId() {
		super(new Integer(getNextId()));
	}
	
	public String toString() {
		return this.getClass().getName() + "(" + getBasicValue() + ")";
	}
}
