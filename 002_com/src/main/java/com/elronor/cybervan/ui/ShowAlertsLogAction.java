package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

class ShowAlertsLogAction extends ModalBackgroundTask {
  private final AlertsPane pane;

  ShowAlertsLogAction(AlertsPane pane, Component component) {
    super(component);
    this.pane = pane;
  }

  /**
   * Opens the log viewer on the log named by the FRM_LOG_ALERTS resource.
   */
  public Object compute() {
    this.pane.logViewer.showLog(AdminMenuPanel.resources.getString("FRM_LOG_ALERTS"));
    return null;
  }
}
