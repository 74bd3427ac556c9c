/*
 * Background task that, when done, opens the archive schedule dialog via
 * AdminMenuManager.showArchiveScheduleDialog, using the menu manager and parent frame held by the
 * originating ReportDetailAction.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

class ScheduleArchiveAction extends ModalBackgroundTask {
    ScheduleArchiveAction(ReportDetailAction task, Component owner) {
        super(owner);
        this.action = task;
    }


    /**
     * @see ModalBackgroundTask#done()
     */
    public void done() {
        AdminMenuManager.showArchiveScheduleDialog(ReportDetailAction.getMenuManager(action), ReportDetailAction.getParentFrame(action));
    }


    private final ReportDetailAction action;
}
