package com.elronor.packager;

import com.elronor.notify.event.NotifyTimedEvent;

/**
 * TransmogrifierTraceEvent for internal tracing.
 *
 */
public class TransmogrifierTraceEvent extends NotifyTimedEvent {

	/**
	 * Create a TransmogrifierTraceEvent.
	 */
	public TransmogrifierTraceEvent() {
	}

	/**
	 * Create a TransmogrifierTraceEvent.
	 *
	 * @param	messageID	MessageID for looking up a resource bundle.
	 */
	public TransmogrifierTraceEvent(String messageID) {
		super(messageID);
	}

	/**
	 * Create a TransmogrifierTraceEvent.
	 *
	 * @param	messageID	MessageID for looking up a resource bundle.
	 * @param	notifyObject The object creating this event.
	 */
	public TransmogrifierTraceEvent(String messageID, Object notifyObject) {
		// String.valueOf turns a null object into "null", so the superclass never receives a null
		// string here.
		super(messageID, String.valueOf(notifyObject));
	}
}
