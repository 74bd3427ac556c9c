/*
 * done takes the owner's pane through ReportExportAction.getOwner, sets it active, then calls
 * initialize on it in that order.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

class RefreshReportPaneAction extends ModalBackgroundTask{
    private final ReportExportAction owner;

    RefreshReportPaneAction(ReportExportAction owner, Component target) {
        super(target);
        this.owner = owner;
    }

    public void done() {
        ReportExportAction.getOwner(owner).setActive(true);
        ReportExportAction.getOwner(owner).initialize();
    }
}
