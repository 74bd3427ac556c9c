package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.cybervan.api.DocumentListener;
import com.elronor.cybervan.helper.Toolbox;

/**
 * Repeatedly asks a DocumentListener to poll for inbound documents,
 * pausing for the configured interval between polls.
 */
public class DocumentPollingThread extends ManagedTask implements ControllerConstants
{
	private Company company = null;
	private DocumentListener listener = null;
	private long pollInterval = 0;
	private String label = null;

	public DocumentPollingThread(Company company, DocumentListener listener, long pollInterval, String label)
	{
		this.company = company;
		this.listener = listener;
		this.pollInterval = pollInterval;
		this.label = label;
	}

	/**
	 * Polls the listener until this task is stopped.
	 */
	public void run()
	{
        // Built once as "name (id)" and used as the entity label in every log line of this task.
        String entityName = company.getName() + " (" + company.getId() + ")";
		setNameAndLog(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_19"), ORMUtil.getLocale(), company.toString()));

		while (!isStopped())
		{
			// Any exception from a poll is only printed in debug mode; the status returns to idle
			// and the round still sleeps before the next poll. An interrupt also ends the sleep early.
			try
			{
				ControllerLog.updateStatus(label, entityName, ControllerDisplayWindow.RUNNING_LABEL);
                listener.pollingForInboundDocuments();
			    ControllerLog.updateStatus(label, entityName, ControllerDisplayWindow.IDLE_LABEL);

                // Wait our configured interval before polling again:
                Thread.sleep(pollInterval);
			}
			catch (InterruptedException ignored)
			{
			}
			catch (Exception e)
			{
				Toolbox.printStackTraceIfDebugMode(e);
				ControllerLog.updateStatus(label, entityName, ControllerDisplayWindow.IDLE_LABEL);
				try
				{
					Thread.sleep(pollInterval);
				}
				catch (InterruptedException ignored)
				{
				}
			}
		}
		// STOPPED is logged only after the loop has ended.
		ControllerLog.updateStatus(label, entityName, ControllerDisplayWindow.STOPPED_LABEL);
    }
}
