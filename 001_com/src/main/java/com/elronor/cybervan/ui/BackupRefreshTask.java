package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

/**
 * Only done is overridden; it clones the selected user on the owning ServerDialogOwner.
 */
class BackupRefreshTask extends ModalBackgroundTask{
    private final ScheduleAction owner;

    BackupRefreshTask(ScheduleAction owner, Component target) {
        super(target);
        this.owner = owner;
    }

    public void done(){
        ServerDialogOwner.invokeCloneUser(ScheduleAction.getOwner(owner));
    }
}
