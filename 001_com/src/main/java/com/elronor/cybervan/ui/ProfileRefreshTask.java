package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

/**
 * Only done is overridden; it opens the selected server on the owning ServerPane.
 */
class ProfileRefreshTask extends ModalBackgroundTask{
    private final ReceiveAction owner;

    ProfileRefreshTask(ReceiveAction owner, Component target) {
        super(target);
        this.owner = owner;
    }

    public void done(){
        ServerPane.invokeEditServer(ReceiveAction.getOwner(owner));
    }
}
