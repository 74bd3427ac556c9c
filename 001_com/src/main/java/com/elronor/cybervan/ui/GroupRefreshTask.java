package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

/**
 * Only done is overridden; it opens the selected user on the owning ServerDialogOwner.
 */
class GroupRefreshTask extends ModalBackgroundTask{
    private final ServerClickListener owner;

    GroupRefreshTask(ServerClickListener owner, Component target) {
        super(target);
        this.owner = owner;
    }

    public void done(){
        ServerDialogOwner.invokeOpenUser(ServerClickListener.getOwner(owner));
    }
}
