/*
 * Re-checks the controller's license after each sleep, normally 24 hours. A failed check shuts the
 * controller down and ends the task. The first check happens only after the first sleep.
 */
package com.elronor.cybervan.controller;

public class LicenseCheckThread extends ManagedTask
{
  private static final String taskName = "License check";

  @Override
  public void run()
  {
    while (!isStopped())
    {
      try
      {
        // When debug flag -1 is set, the interval drops to one minute.
        if (com.elronor.cybervan.util.DebugFlags.isEnabled(-1)) Thread.sleep(60000);
        else
          Thread.sleep(86400000L);
      }
      catch (InterruptedException ex)
      {
        // do nothing
      }

      if (isStopped()) break;
      ControllerLog.updateStatus(taskName, ControllerDisplayWindow.SYSTEM_LABEL, ControllerDisplayWindow.RUNNING_LABEL);

      CyberVanController base = CyberVanController.instance();

      if (!base.checkLicense())
      {
        base.shutdown(true);
        return;
      }

      ControllerLog.updateStatus(taskName, ControllerDisplayWindow.SYSTEM_LABEL, ControllerDisplayWindow.STOPPED_LABEL);
    }
  }
}
