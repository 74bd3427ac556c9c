package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

/**
 * Only done is overridden; it prints the user list on the owning ServerDialogOwner.
 */
class LogRefreshTask extends ModalBackgroundTask{
    private final OpenReportAction owner;

    LogRefreshTask(OpenReportAction owner, Component target) {
        super(target);
        this.owner = owner;
    }

    public void done(){
        ServerDialogOwner.invokePrintUsers(OpenReportAction.getOwner(owner));
    }
}
