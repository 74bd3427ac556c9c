package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

/**
 * Only done is overridden; it deletes the selected users on the owning ServerDialogOwner.
 */
class ServerRefreshTask extends ModalBackgroundTask{
    private final OpenLogAction owner;

    ServerRefreshTask(OpenLogAction owner, Component target) {
        super(target);
        this.owner = owner;
    }

    public void done(){
        ServerDialogOwner.invokeDeleteUsers(OpenLogAction.getOwner(owner));
    }
}
