package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

/**
 * Only done is overridden; it adds a new server on the owning ServerPane.
 */
class TrustListRefreshTask extends ModalBackgroundTask{
    private final SendAction owner;

    TrustListRefreshTask(SendAction owner, Component target) {
        super(target);
        this.owner = owner;
    }

    public void done(){
        ServerPane.invokeAddServer(SendAction.getOwner(owner));
    }
}
