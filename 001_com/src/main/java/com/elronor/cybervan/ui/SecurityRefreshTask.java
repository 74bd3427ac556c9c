package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

/**
 * Only done is overridden; it changes the status of the selected users on the owning ServerDialogOwner.
 */
class SecurityRefreshTask extends ModalBackgroundTask{
    private final OpenConfigAction owner;

    SecurityRefreshTask(OpenConfigAction owner, Component target) {
        super(target);
        this.owner = owner;
    }

    public void done(){
        ServerDialogOwner.invokeToggleStatus(OpenConfigAction.getOwner(owner));
    }
}
