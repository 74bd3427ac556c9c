/*
 * Runs the processing of one received document on its own thread. The constructor fetches the
 * shared JmsDocumentProcessor and calls prepare on the creating thread, before start is called.
 * run then passes the document to process with all three flags set. Any exception is logged with
 * code 7000 and the thread ends normally.
 */
package com.elronor.cybervan.controller.JMS;

import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.controller.BaseDocument;
import com.elronor.cybervan.controller.ControllerConstants;
import com.elronor.cybervan.controller.EventLogger;
import com.elronor.cybervan.helper.Toolbox;

class OutboundWorkerThread extends Thread
  implements ControllerConstants
{

  private JmsDocumentProcessor documentProcessor;
  private BaseDocument document;

  OutboundWorkerThread(BaseDocument paramBaseDocument)
  {
    this.document = paramBaseDocument;
    this.documentProcessor = JmsDocumentProcessor.getInstance();
    this.documentProcessor.prepare();
  }

  public void run()
  {
    try {
      this.documentProcessor.process(this.document, true, true, true);
    }
    catch (Exception localException) {
      Toolbox.printStackTraceIfDebugMode(localException);
      EventLogger.logEvent(null, null, EventConstants.SOURCE_SERVER, "OutboundWorkerThread", "run", EventConstants.EVENT_UNABLE_TO_PROCESS_JMS_INTEGRATION_OUTBOUND, 7000, null, null, localException, true);
    }
  }
}
