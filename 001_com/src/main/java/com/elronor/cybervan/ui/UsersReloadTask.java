package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

/**
 * Only done is overridden; it opens the double-clicked server on the owning ServerPane.
 */
class UsersReloadTask extends ModalBackgroundTask{
    private final OpenOnClickAdapter owner;

    UsersReloadTask(OpenOnClickAdapter owner, Component target) {
        super(target);
        this.owner = owner;
    }

    public void done(){
        ServerPane.invokeEditServer(OpenOnClickAdapter.ownerOf(owner));
    }
}
