/*
 * In the task's construct step, shows the alerts log in the pane's log viewer, titled by the
 * FRM_LOG_ALERTS resource string. It returns null.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ComponentTask;

import java.awt.Component;

class ShowAlertsLogAction extends ComponentTask {
  private final AlertsPane pane;

  ShowAlertsLogAction(AlertsPane pane, Component component) {
    super(component);
    this.pane = pane;
  }

  public Object construct() {
    this.pane.logViewer.showLog(AbstractCertActionPane.resources.getString("FRM_LOG_ALERTS"));
    return null;
  }
}
