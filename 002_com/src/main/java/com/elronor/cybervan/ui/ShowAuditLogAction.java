/*
 * In the task's construct step, shows the audit log in the pane's log viewer, titled by the
 * FRM_LOG_AUDIT resource string. It returns null.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ComponentTask;

import java.awt.Component;

class ShowAuditLogAction extends ComponentTask {
  private final AuditPane pane;

  ShowAuditLogAction(AuditPane pane, Component component) {
    super(component);
    this.pane = pane;
  }

  public Object construct() {
    this.pane.logViewer.showLog(AbstractCertActionPane.resources.getString("FRM_LOG_AUDIT"));
    return null;
  }
}
