package com.elronor.packager;

import com.elronor.notify.event.NotifyErrorEvent;

/**
 * TransmogrifierErrorEvent for Transmogrifier errors.
 *
 */
public class TransmogrifierErrorEvent extends NotifyErrorEvent {

	/**
	 * Create a TransmogrifierErrorEvent.
	 */
	public TransmogrifierErrorEvent() {
	}

	/**
	 * Create a TransmogrifierErrorEvent.
	 *
	 * @param	messageID	MessageID for looking up a resource bundle.
	 */
	public TransmogrifierErrorEvent(String messageID) {
		super(messageID);
	}

	/**
	 * Create a TransmogrifierErrorEvent.
	 *
	 * @param	messageID	MessageID for looking up a resource bundle.
	 * @param	thrown		The throwable to log.
	 */
	public TransmogrifierErrorEvent(String messageID, Throwable thrown) {
		// A Throwable second argument selects this overload rather than the Object one, because it
		// is the more specific match.
		super(messageID, thrown);
	}

	/**
	 * Create a TransmogrifierErrorEvent.
	 *
	 * @param	thrown		The throwable to log.
	 */
	public TransmogrifierErrorEvent(Throwable thrown) {
		super(thrown);
	}

	/**
	 * Create a TransmogrifierErrorEvent.
	 *
	 * @param	messageID	MessageID for looking up a resource bundle.
	 * @param	notifyObject The object creating this error.
	 */
	public TransmogrifierErrorEvent(String messageID, Object notifyObject) {
		// String.valueOf turns a null object into "null", so the superclass never receives a null
		// string here.
		super(messageID, String.valueOf(notifyObject));
	}
}
