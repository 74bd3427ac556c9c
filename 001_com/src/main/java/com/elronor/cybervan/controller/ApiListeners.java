package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.api.InterchangeEventListener;
import com.elronor.cybervan.api.RemoteDocumentListener;

import java.util.Vector;

/**
 *  Contains a collection of listeners.
 */
public class ApiListeners implements ControllerConstants2 {

    private static ApiListeners instance;

    private Vector eventListeners;
    private Vector documentListeners;

    private ApiListeners() {
        eventListeners = new Vector();
        documentListeners = new Vector();
    }

    public static ApiListeners getInstance() {
        if (instance == null) {
            instance = new ApiListeners();
        }
        return instance;
    }

    /**
     * Adds a client interchange event listener to this class
     * @param clientEventListener the interchange event listener
     */
    public void addEventListener(InterchangeEventListener clientEventListener) {


            // No duplicate check is made: a listener added twice is held twice and needs two
            // removals.
            eventListeners.addElement(clientEventListener);
            EventLogger.logEvent(null, null,
                    EventConstants.SOURCE_SERVER,
                    "ApiListeners", "addClientEventListener",
                    EventConstants.EVENT_EVENT_LISTENER_ADDED,
                    2007, null, null, null, true);


    }


    /**
     * Removes a client interchange event listener from this class
     * @param clientEventListener the interchange event listener
     */
    public void removeEventListener(InterchangeEventListener clientEventListener) {


        // Removes only the first entry equal to the listener. When none matches, nothing changes,
        // but the removal is still logged.
        Vector tempVector = eventListeners;
        for (int i = 0; i < tempVector.size(); i++) {
            if (tempVector.elementAt(i).equals(clientEventListener)) {
                tempVector.removeElementAt(i);
                break;
            }
        }
        EventLogger.logEvent(null, null,
                EventConstants.SOURCE_SERVER,
                "ApiListeners", "removeClientEventListener",
                null, 2005,
                null, null, null, true);
    }

    public Vector getEventListeners() {
        // Returns the live Vector, not a copy, so changes made through it change the registered
        // listeners.
        return eventListeners;
    }


    public boolean hasDocumentListeners() {

        boolean value;


            // Same result as isDocumentListening.
            value = documentListeners.size() > 0;


        return value;
    }

    /**
     * Adds a client remote document arrival listener to this class
     * @param clientDocumentListener the document arrival listener
     */
    public void addDocumentListener(RemoteDocumentListener clientDocumentListener) {


            // No duplicate check is made: the same listener may be held more than once.
            documentListeners.addElement(clientDocumentListener);
            EventLogger.logEvent(null, null,
                    EventConstants.SOURCE_SERVER,
                    "ApiListeners", "addClientEventListener",
                    EventConstants.EVENT_DOC_LISTENER_ADDED,
                    2006,
                    null, null, null, true);


    }

    /**
     * Removes a client remote document arrival listener from this class
     * @param clientDocumentListener the document arrival listener
     */
    public void removeDocumentListener(RemoteDocumentListener clientDocumentListener) {


        // Removes only the first matching entry; the removal is logged even when nothing matched.
        Vector tempVector = documentListeners;
        for (int i = 0; i < tempVector.size(); i++) {
            if (tempVector.elementAt(i).equals(clientDocumentListener)) {
                tempVector.removeElementAt(i);
                break;
            }
        }
        EventLogger.logEvent(null, null,
                EventConstants.SOURCE_SERVER,
                "ApiListeners", "removeClientDocumentListener",
                null, 2004,
                null, null, null, true);
    }

    public Vector getDocumentListeners() {
        // Returns the live Vector, not a copy.
        return documentListeners;
    }

    /**
     * Indicates whether any document listeners are registered.
     */
    public boolean isDocumentListening() {
        return (documentListeners.size() > 0);
    }



}
