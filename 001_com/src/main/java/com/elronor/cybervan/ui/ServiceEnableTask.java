package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

/**
 * Only done is overridden; it reloads the user list on the owning ServerDialogOwner.
 */
class ServiceEnableTask extends ModalBackgroundTask{
    private final ViewLogAction owner;

    ServiceEnableTask(ViewLogAction owner, Component target) {
        super(target);
        this.owner = owner;
    }

    public void done(){
        ServerDialogOwner.invokeReload(ViewLogAction.getOwner(owner));
    }
}
