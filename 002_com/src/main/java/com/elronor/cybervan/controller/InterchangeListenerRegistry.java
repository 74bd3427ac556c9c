/*
 * Keeps process-wide lists of interchange event listeners and remote document listeners, one
 * Vector for each, and writes an event log entry with no company on every add and remove. The
 * single instance is created lazily in the synchronized getInstance. The getters hand out the
 * registry's own Vectors, so callers work on the live lists.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.api.InterchangeEventListener;
import com.elronor.cybervan.api.RemoteDocumentListener;

import java.util.Vector;

public class InterchangeListenerRegistry implements ControllerConstants {

	private static InterchangeListenerRegistry instance;

	/**
	 * Listeners stay in registration order; add does not check for duplicates, so the same
	 * listener can appear more than once.
	 */
	private Vector interchangeListeners = new Vector();
	private Vector documentListeners = new Vector();

	private InterchangeListenerRegistry() {
	}

	public static synchronized InterchangeListenerRegistry getInstance() {
		if (instance == null) {
			instance = new InterchangeListenerRegistry();
		}
		return instance;
	}

	public void addInterchangeEventListener(InterchangeEventListener hl) {
		interchangeListeners.addElement(hl);

		EventLogger.logEvent(
				null, null,
				EventConstants.SOURCE_SERVER,
				"ApiListeners",
				"addClientEventListener",
				EventConstants.EVENT_EVENT_LISTENER_ADDED,
				2007, null, null, null, true);

	}
	public void removeInterchangeEventListener(InterchangeEventListener hl) {

		Vector v = interchangeListeners;
		// Compares with equals and removes only the first match, so a listener added twice stays
		// registered once; if none matches, the list is unchanged.
		for (int lp=0;lp<v.size();lp++) {
			Object current = v.elementAt(lp);
			if (current.equals(hl)) {
				v.removeElementAt(lp);
				break;
			}
		}

		// This entry is written whether or not a listener was found and removed.
		EventLogger.logEvent(
				null, null,
				EventConstants.SOURCE_SERVER,
				"ApiListeners",
				"removeClientEventListener",
				null,
				2005, null, null, null, true);

	}

 	/**
 	 * Returns the registered interchange event listeners.
    * @return Vector
 	 */
	public Vector getInterchangeListeners() {
			// Returns the field itself, so changes made through the returned Vector change the
			// registry.
			return interchangeListeners;
	}

	/**
	 * Gives the same result as hasAnyDocumentListeners.
	 */
	public boolean hasDocumentListeners()
	{
		return (documentListeners.size() > 0);
	}

	public void addRemoteDocumentListener(RemoteDocumentListener aDocListener)
	{
		documentListeners.addElement(aDocListener);

		EventLogger.logEvent(
			null, null,
			EventConstants.SOURCE_SERVER,
			"ApiListeners",
			"addClientEventListener",
			EventConstants.EVENT_DOC_LISTENER_ADDED,
			2006, null, null, null, true);
	}

	public void removeRemoteDocumentListener(RemoteDocumentListener aDocListener) {
		// Same first-match removal as for interchange listeners, and the log entry is written
		// either way.
		Vector v = documentListeners;
		for (int lp=0;lp<v.size();lp++) {
			Object current = v.elementAt(lp);
			if (current.equals(aDocListener)) {
				v.removeElementAt(lp);
				break;
			}
		}

		EventLogger.logEvent(
				null,
				null,
				EventConstants.SOURCE_SERVER,
				"ApiListeners",
				"removeClientDocumentListener",
				null,
				2004,
				null,
				null,
				null,
				true);
	}

	public Vector getDocumentListeners() {
		return documentListeners;
	}

	public boolean hasAnyDocumentListeners() {
		return (documentListeners.size() > 0);
	}

}
