package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

/**
 * Only done is overridden; it clones the selected server on the owning ServerPane.
 */
class NodeRefreshTask extends ModalBackgroundTask{
    private final ForwardAction owner;

    NodeRefreshTask(ForwardAction owner, Component target) {
        super(target);
        this.owner = owner;
    }

    public void done(){
        ServerPane.invokeCloneServer(ForwardAction.getOwner(owner));
    }
}
