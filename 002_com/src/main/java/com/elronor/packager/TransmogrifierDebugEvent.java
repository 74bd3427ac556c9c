package com.elronor.packager;

/**
 * TransmogrifierDebugEvent for internal debugging.
 *
 */
public class TransmogrifierDebugEvent extends TransmogrifierTraceEvent {

	/**
	 * Create a TransmogrifierDebugEvent.
	 */
	public TransmogrifierDebugEvent() {
	}

	/**
	 * Create a TransmogrifierDebugEvent.
	 *
	 * @param	messageID	MessageID for looking up a resource bundle.
	 */
	public TransmogrifierDebugEvent(String messageID) {
		// Adds no behaviour of its own; the trace event does all the work, and only the runtime
		// type differs.
		super(messageID);
	}

	/**
	 * Create a TransmogrifierDebugEvent.
	 *
	 * @param	messageID		MessageID for looking up a resource bundle.
	 * @param	notifyObject	The object creating this event.
	 */
	public TransmogrifierDebugEvent(String messageID, Object notifyObject) {
		// The object is passed on as given; the trace event converts it to a string.
		super(messageID, notifyObject);
	}
}
