/*
 * Packages and sends one document on its own thread through the shared JmsIntegrationManager,
 * logging any failure as an outbound processing event.
 */
package com.elronor.cybervan.controller.JMS;

import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.controller.ControllerConstants2;
import com.elronor.cybervan.controller.EventLogger;
import com.elronor.cybervan.controller.IntegrationDocumentImpl;
import com.elronor.cybervan.helper.Toolbox;

class OutboundWorkerThread extends Thread implements ControllerConstants2 {

  private JmsIntegrationManager manager;
  private IntegrationDocumentImpl document ;

  OutboundWorkerThread(IntegrationDocumentImpl document) {
    super();
    this.document = document;
    this.manager = JmsIntegrationManager.getInstance();
    // Turns off the duplicate check on the shared singleton, which affects every user of that
    // manager and not only this thread.
    this.manager.disableDuplicateCheck();
  }

  public void run() {
    try {
      // Any exception from packaging or sending ends here; the JMS message was already
      // acknowledged.
      this.manager.packageAndSend(this.document, true, false, true);
    }
    catch ( Exception e ) {
        Toolbox.printStackTraceIfDebugMode(e);
        EventLogger.logEvent( null, null, EventConstants.SOURCE_SERVER,
            "OutboundWorkerThread", "run",
            EventConstants.EVENT_UNABLE_TO_PROCESS_JMS_INTEGRATION_OUTBOUND,
            7000, null, null, e, true);
    }
  }
}
