package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

/**
 * Only done is overridden; it opens the selected user on the owning ServerDialogOwner.
 */
class ImportRefreshTask extends ModalBackgroundTask{
    private final VerifyAction owner;

    ImportRefreshTask(VerifyAction owner, Component target) {
        super(target);
        this.owner = owner;
    }

    public void done(){
        ServerDialogOwner.invokeOpenUser(VerifyAction.getOwner(owner));
    }
}
