package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

class ShowAuditLogAction extends ModalBackgroundTask {
  private final AuditPane pane;

  ShowAuditLogAction(AuditPane pane, Component component) {
    super(component);
    this.pane = pane;
  }

  /**
   * Opens the log viewer on the log named by the FRM_LOG_AUDIT resource.
   */
  public Object compute() {
    this.pane.logViewer.showLog(AdminMenuPanel.resources.getString("FRM_LOG_AUDIT"));
    return null;
  }
}
