/*
 * Shows the JMS integration handler's progress in the controller window by turning each
 * AbstractApiHandler status hook into a ControllerLog status update. Every update uses the JMS
 * integration display name, a system label tagged with the calling thread's name, and a state
 * label; the sending and packaging updates add the document's original name. One lazily created
 * instance is shared, and the event-recording hook does nothing.
 */
package com.elronor.cybervan.controller.JMS;

import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.api.IntegrationDocument;
import com.elronor.cybervan.controller.AbstractApiHandler;
import com.elronor.cybervan.controller.Company;
import com.elronor.cybervan.controller.ControllerDisplayWindow;
import com.elronor.cybervan.controller.ControllerLog;

import java.util.Date;

/**
 *
 * Displays status of the JMS handler to the controller window.
 *
 */
public class JmsStatusDisplay extends AbstractApiHandler
{
	/**The only instance of this class allowed.*/
	private static JmsStatusDisplay instance;

	/**Do not allow this class to be created externally.*/
	private JmsStatusDisplay()
	{
	}

	/**
	 * Get a reference to the only instance available of this class.
	 */
	public static JmsStatusDisplay getInstance()
	{
		// The instance is created on the first call and returned unchanged on later calls.
		if(null == instance)
		{
			instance = new JmsStatusDisplay();
		}

		return(instance);
	}

	protected void logSendStart()
	{
		// The label gets the current thread's name in parentheses, e.g. a thread named Worker-1
		// gives the system label followed by " (Worker-1)", so updates from different threads
		// carry different labels.
		String threadName = "("+Thread.currentThread().getName()+")";

		ControllerLog.updateStatus(EventConstants.resBundle.getString("CONTROLLER_DISPLAY_JMS_INTEGRATION"),
					EventConstants.resBundle.getString("CONTROLLER_DISPLAY_SYSTEM")+" "+threadName,
					ControllerDisplayWindow.RUNNING_LABEL);
	}

	protected void logDocumentStart(IntegrationDocument doc)
	{
		String threadName = "("+Thread.currentThread().getName()+")";

		// The state text is the sending label followed by the document's original name.
		ControllerLog.updateStatus(EventConstants.resBundle.getString("CONTROLLER_DISPLAY_JMS_INTEGRATION"),
					EventConstants.resBundle.getString("CONTROLLER_DISPLAY_SYSTEM")+" "+threadName,
					ControllerDisplayWindow.DOCUMENT_SENDING_LABEL+" "+doc.getOriginalName());
	}

	protected void logEnd()
	{
		String threadName = "("+Thread.currentThread().getName()+")";

		ControllerLog.updateStatus(EventConstants.resBundle.getString("CONTROLLER_DISPLAY_JMS_INTEGRATION"),
					EventConstants.resBundle.getString("CONTROLLER_DISPLAY_SYSTEM")+" "+threadName,
					ControllerDisplayWindow.STOPPED_LABEL);
	}

	protected void logWaiting()
	{
		String threadName = "("+Thread.currentThread().getName()+")";

		ControllerLog.updateStatus(EventConstants.resBundle.getString("CONTROLLER_DISPLAY_JMS_INTEGRATION"),
					EventConstants.resBundle.getString("CONTROLLER_DISPLAY_SYSTEM")+" "+threadName,
					ControllerDisplayWindow.PAUSED_LABEL);
	}

	protected void logDocumentPackaging(IntegrationDocument doc)
	{
		String threadName = "("+Thread.currentThread().getName()+")";

		// The state text is the packaging label followed by the document's original name.
		ControllerLog.updateStatus(EventConstants.resBundle.getString("CONTROLLER_DISPLAY_JMS_INTEGRATION"),
					EventConstants.resBundle.getString("CONTROLLER_DISPLAY_SYSTEM")+" "+threadName,
					ControllerDisplayWindow.API_PACKAGING_LABEL+" "+doc.getOriginalName());
	}

	/**
	 * Left empty, so success or failure reports from the handler are not recorded by this class.
	 */
	protected void recordEvent(Company company, String handler, IntegrationDocument doc, Date transactionDate, boolean success)
	{
	}
}
