/*
 * Background task that, when done, calls AdminMenuManager.showAdminDialog with the
 * ReportListAction's manager and frame, which opens the daily schedule configuration dialog.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

class ScheduleSendAction extends ModalBackgroundTask {
    ScheduleSendAction(ReportListAction task, Component owner) {
        super(owner);
        this.action = task;
    }


    /**
     * @see ModalBackgroundTask#done()
     */
    public void done() {
        AdminMenuManager.showAdminDialog(ReportListAction.getMenuManager(action), ReportListAction.getParentFrame(action));
    }


    private final ReportListAction action;
}
