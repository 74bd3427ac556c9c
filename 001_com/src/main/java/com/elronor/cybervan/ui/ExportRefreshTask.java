package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

/**
 * Only done is overridden; it creates a new user on the owning ServerDialogOwner.
 */
class ExportRefreshTask extends ModalBackgroundTask{
    private final CheckAction owner;

    ExportRefreshTask(CheckAction owner, Component target) {
        super(target);
        this.owner = owner;
    }

    public void done(){
        ServerDialogOwner.invokeNewUser(CheckAction.getOwner(owner));
    }
}
