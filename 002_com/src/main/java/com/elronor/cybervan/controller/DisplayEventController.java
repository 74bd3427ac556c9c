/*
 * Shows the progress of API document traffic on the controller display and records remote document
 * arrivals in the event log. Each protected status hook, overriding AbstractApiHandler, builds the
 * same API label and system label tagged with the current thread's name, then adds a display label
 * for the current step. The single instance is created lazily inside the synchronized getInstance.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.api.IntegrationDocument;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.packager.framework.DocumentAccessException;

import java.util.Date;

/**
 * Reports API activity to the monitor display and forwards documents.
 */
public class DisplayEventController extends AbstractApiHandler {

    /**
     * Created on the first call to getInstance and kept from then on, so every caller shares one
     * handler.
     */
    private static DisplayEventController instance;

    private DisplayEventController() {
    }

    /**
     * Retrieves the singleton instance of this class.
     * @return DisplayEventController
     */
    public static synchronized DisplayEventController getInstance() {
        // The check runs inside the synchronized method, so two threads calling at once cannot
        // create two instances.
        if (instance == null) {
            instance = new DisplayEventController();
        }
        return instance;
    }

    protected void logSendStart() {
        // The thread name in parentheses lets the display tell apart handler threads working at
        // the same time; every status hook below builds the same tag.
        String debugInfo = "(" + Thread.currentThread().getName() + ")";
        ControllerLog.updateStatus(
                EventConstants.resBundle.getString("CONTROLLER_DISPLAY_API"),
                EventConstants.resBundle.getString("CONTROLLER_DISPLAY_SYSTEM") + " " + debugInfo,
                ControllerDisplayWindow.API_REMOTE_DOC_RECEIVING_LABEL
                );
    }

    /**
     * The step label is followed by the document's original name, so the display shows which
     * document is being sent.
     */
    protected void logDocumentStart(IntegrationDocument iDoc) {
        String debugInfo = "(" + Thread.currentThread().getName() + ")";
        ControllerLog.updateStatus(
                EventConstants.resBundle.getString("CONTROLLER_DISPLAY_API"),
                EventConstants.resBundle.getString("CONTROLLER_DISPLAY_SYSTEM") + " " + debugInfo,
                ControllerDisplayWindow.API_REMOTE_DOC_SENDING_LABEL + " " + iDoc.getOriginalName());
    }

    protected void logEnd() {
        String debugInfo = "(" + Thread.currentThread().getName() + ")";
        ControllerLog.updateStatus(
                EventConstants.resBundle.getString("CONTROLLER_DISPLAY_API"),
                EventConstants.resBundle.getString("CONTROLLER_DISPLAY_SYSTEM") + " " + debugInfo,
                ControllerDisplayWindow.STOPPED_LABEL);
    }

    protected void logWaiting() {
        String debugInfo = "(" + Thread.currentThread().getName() + ")";
        ControllerLog.updateStatus(
                EventConstants.resBundle.getString("CONTROLLER_DISPLAY_API"),
                EventConstants.resBundle.getString("CONTROLLER_DISPLAY_SYSTEM") + " " + debugInfo,
                ControllerDisplayWindow.IDLE_LABEL);
    }

    /**
     * Like logDocumentStart, but with the packaging label before the document's original name.
     */
    protected void logDocumentPackaging(IntegrationDocument iDoc) {
        String debugInfo = "(" + Thread.currentThread().getName() + ")";
        ControllerLog.updateStatus(
                EventConstants.resBundle.getString("CONTROLLER_DISPLAY_API"),
                EventConstants.resBundle.getString("CONTROLLER_DISPLAY_SYSTEM") + " " + debugInfo,
                ControllerDisplayWindow.API_PACKAGING_LABEL + " " + iDoc.getOriginalName());
    }

    /**
     * Records the document as a remote arrival with source SOURCE_SERVER and a time taken when
     * this call runs, passing the alert flag through.
     */
    protected void recordEvent(Company t,
                                   String oldSource,
                                   IntegrationDocument iDoc,
                                   Date processingTime,
                                   boolean alertsOn) {
        // Neither event log failure is rethrown; each is printed only in debug mode, so a logging
        // error does not reach the caller of recordEvent.
        try {
            DocumentEventLogger.recordRemoteDocumentArrival(t,
                                        EventConstants.SOURCE_SERVER,
                                        iDoc,
                                        new Date(),
                                        alertsOn);
        }
        catch(ControllerException e) {
            Toolbox.printStackTraceIfDebugMode(e);
        }
        catch(DocumentAccessException e) {
            Toolbox.printStackTraceIfDebugMode(e);
        }
    }

}
