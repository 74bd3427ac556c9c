/*
 * Process-wide handler that JmsGlobalIntegrationClient uses to build documents, supplying the
 * JMS-specific status hooks of AbstractApiHandler. Each hook publishes a status line under the JMS
 * integration heading. The key joins the system label with the current thread's name, so each
 * worker thread reports separately. recordEvent is left empty, so nothing extra is recorded
 * through that hook.
 */
package com.elronor.cybervan.controller.JMS;

import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.api.IntegrationDocument;
import com.elronor.cybervan.controller.AbstractApiHandler;
import com.elronor.cybervan.controller.ControllerDisplayWindow;
import com.elronor.cybervan.controller.Company;
import com.elronor.cybervan.controller.ControllerLog;

import java.util.Date;

public class JmsIntegrationManager extends AbstractApiHandler {

    private static JmsIntegrationManager instance;

    private JmsIntegrationManager() {}

    /**
     * Synchronized lazy creation, so threads calling at the same time share one instance.
     */
    public static synchronized JmsIntegrationManager getInstance() {
        if ( instance == null )
            instance = new JmsIntegrationManager();
        return instance;
    }

    protected void logSendStart() {
        // The thread name is wrapped in parentheses and appended to the system label, e.g.
        // "(Thread-7)", giving each thread its own status key.
        String threadName = "("+ Thread.currentThread().getName( ) +")";
        ControllerLog.updateStatus( EventConstants.resBundle.getString(
             "CONTROLLER_DISPLAY_JMS_INTEGRATION" ),
            EventConstants.resBundle.getString("CONTROLLER_DISPLAY_SYSTEM")
            +" "+ threadName, ControllerDisplayWindow.RUNNING_LABEL );
    }

    /**
     * Same status key as logSendStart, with the document's original name appended to the running
     * label.
     */
    protected void logDocumentStart(IntegrationDocument doc) {
        String threadName = "("+ Thread.currentThread().getName( ) +")";
        ControllerLog.updateStatus( EventConstants.resBundle.getString(
             "CONTROLLER_DISPLAY_JMS_INTEGRATION" ),
            EventConstants.resBundle.getString("CONTROLLER_DISPLAY_SYSTEM")
            +" "+ threadName,
            ControllerDisplayWindow.RUNNING_LABEL +" "+ doc.getOriginalName() );
    }

    /**
     * Deliberately empty for this integration; no event is recorded through this hook.
     */
    protected void recordEvent(Company conf, String docName,
      IntegrationDocument doc, Date lastEndTime, boolean sent) { }

    protected void logEnd() {
        String threadName = "("+ Thread.currentThread().getName( ) +")";
        ControllerLog.updateStatus( EventConstants.resBundle.getString(
             "CONTROLLER_DISPLAY_JMS_INTEGRATION" ),
            EventConstants.resBundle.getString("CONTROLLER_DISPLAY_SYSTEM")
            +" "+ threadName, ControllerDisplayWindow.STOPPED_LABEL);
    }

    protected void logWaiting() {
        String threadName = "("+ Thread.currentThread().getName( ) +")";
        ControllerLog.updateStatus( EventConstants.resBundle.getString(
             "CONTROLLER_DISPLAY_JMS_INTEGRATION" ),
            EventConstants.resBundle.getString("CONTROLLER_DISPLAY_SYSTEM")
            +" "+ threadName, ControllerDisplayWindow.IDLE_LABEL);
    }
    /**
     * Shows the packaging label followed by the document's original name under the calling
     * thread's status key.
     */
    protected void logDocumentPackaging(IntegrationDocument doc) {
        String threadName = "("+ Thread.currentThread().getName( ) +")";
        ControllerLog.updateStatus( EventConstants.resBundle.getString(
             "CONTROLLER_DISPLAY_JMS_INTEGRATION" ),
            EventConstants.resBundle.getString("CONTROLLER_DISPLAY_SYSTEM")
            +" "+ threadName,
            ControllerDisplayWindow.THREAD_PACKAGING_LABEL + " " + doc.getOriginalName());
    }



}
