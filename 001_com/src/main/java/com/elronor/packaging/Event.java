package com.elronor.packaging;

/**
 * Issued when the document handler acts on a PACKAGING message of interest to the controller
 * 
 */
public class Event {
	private EventId event;
	private Object parameter;
	
	/**
	 * Creates a new Event
	 * 
	 * @param event		The event ID of this event
	 */
	public Event(EventId event) {
		this.event = event;
	}

	/**
	 * Creates a new Event
	 * 
	 * @param event			The event ID of this event
	 * @param parameter		An optional parameter for this event
	 */
	public Event(EventId event, Object parameter) {
		this(event);
		this.parameter = parameter;
	}

	/**
	 * gets the optional parameter for this event
	 * 
	 * @return	Parameter
	 */
	public Object getParameter() {
		return parameter;
	}

	/**
	 * gets the event id of this event
	 * 
	 * @return	EventId
	 */
	public EventId getEvent() {
		return event;
	}
}
