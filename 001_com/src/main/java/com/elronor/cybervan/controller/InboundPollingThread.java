/*
 * Runs a polling loop for one company profile: on each cycle it reports the thread as running in
 * the controller log, asks the DocumentListener to poll for inbound documents, reports idle, and
 * sleeps for the configured interval. The loop ends when the task is stopped, and the last status
 * written is "stopped".
 */
package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.cybervan.api.DocumentListener;
import com.elronor.cybervan.helper.Toolbox;

public class InboundPollingThread extends ManagedTask
                                    implements ControllerConstants2
{
  private Company company = null;
  private DocumentListener listener = null;
  private long pollIntervalMillis = 0L;
  private String threadName = null;

  public InboundPollingThread(Company ediProfile, DocumentListener listener,
                              long pollIntervalMillis, String threadType)
  {
    company = ediProfile;
    this.listener = listener;
    this.pollIntervalMillis = pollIntervalMillis;
    this.threadName = threadType;
  }

  @Override
  public void run()
  {
    String account = company.getDisplayName() + " (" + company.getName() + ")";
    // The thread is renamed from a localized message that embeds the company's toString.
    setName(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_19"), ORMUtil.getLocale(), company.toString()));
    while (true)
    {
      if (isStopped()) break;

      try
      {
        ControllerLog.updateStatus(threadName, account, ControllerDisplayWindow.RUNNING_LABEL);
        listener.pollingForInboundDocuments();
        ControllerLog.updateStatus(threadName, account, ControllerDisplayWindow.IDLE_LABEL);
        // If pollingForInboundDocuments throws a non-interrupt exception, this sleep is skipped
        // and the next poll starts at once. An interval of 0 also means no pause.
        Thread.sleep(pollIntervalMillis);
      }
      catch (InterruptedException e)
      {
        // ignored, the abort flag decides when to stop
      }
      catch (Exception e)
      {
        Toolbox.printStackTraceIfDebugMode(e);
      }
    }

    ControllerLog.updateStatus(threadName, account, ControllerDisplayWindow.STOPPED_LABEL);
  }
}
