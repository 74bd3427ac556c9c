/*
 * Supplies the controller's single API handler, which names the API and system for the status log
 * and implements the hooks AbstractApiHandler calls while building and sending a document. Each
 * hook posts a label to ControllerLog for the same apiName/systemName pair, so the latest step
 * overwrites the previous one, and logEnd posts the stopped label when either send step exits.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.api.IntegrationDocument;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.packager.framework.DocumentAccessException;

import java.util.Date;

/**
 * API handler of the controller that reports its progress to the status log.
 */

public class ControllerApiHandler extends AbstractApiHandler {

	private static ControllerApiHandler instance;

	private ControllerApiHandler() {
	    apiName = EventConstants.resBundle.getString("CONTROLLER_DISPLAY_API");
	    // The system name includes the name of the thread that first calls getInstance, because
	    // the constructor runs once.
	    systemName = EventConstants.resBundle.getString("CONTROLLER_DISPLAY_SYSTEM") +
        			" " + "(" + Thread.currentThread().getName() + ")";

	}

    public static ControllerApiHandler getInstance() {
        if (instance == null) {
            instance = new ControllerApiHandler();
        }
        return instance;
    }

    protected void logSendStart() {
        ControllerLog.updateStatus(this.apiName, this.systemName, ControllerDisplayWindow.API_REMOTE_DOC_RECEIVING_LABEL);
    }

    protected void logDocumentStart(IntegrationDocument document) {
        ControllerLog.updateStatus(this.apiName, this.systemName,
			ControllerDisplayWindow.API_REMOTE_DOC_SENDING_LABEL + " " +
            document.getOriginalName());
    }

    protected void logEnd() {
        ControllerLog.updateStatus(this.apiName, this.systemName, ControllerDisplayWindow.STOPPED_LABEL);
    }

    /**
     * Called once a second while CompanyRegistry.checkMemoryAndConnection refuses, so the status
     * shows idle during that wait.
     */
    protected void logWaiting() {
        ControllerLog.updateStatus(this.apiName, this.systemName, ControllerDisplayWindow.IDLE_LABEL);
    }

    protected void logDocumentPackaging(IntegrationDocument document) {
        ControllerLog.updateStatus(this.apiName, this.systemName,
			ControllerDisplayWindow.API_PACKAGING_LABEL + " " +
            document.getOriginalName());
    }

    protected void recordEvent(Company company, String source,
			IntegrationDocument document, Date date, boolean requiresAck) {
		// Records the arrival with SOURCE_SERVER and the current time. ControllerException and
		// DocumentAccessException are only printed in debug mode, so buildDocument continues to
		// the backup step even when recording fails.
		try {
			DocumentEventLogger.recordRemoteDocumentArrival(company,
			        EventConstants.SOURCE_SERVER, document, new Date(), requiresAck);
		} catch (ControllerException e) {
			Toolbox.printStackTraceIfDebugMode(e);
		} catch (DocumentAccessException e) {
            Toolbox.printStackTraceIfDebugMode(e);
		}
    }
}
