/*
 * done passes the pane from DisconnectAction.getOwner to ServerPane.invokeToggleSelected; no
 * compute override is given here.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

class ShowPurgeAction extends ModalBackgroundTask{
    private final DisconnectAction owner;

    ShowPurgeAction(DisconnectAction owner, Component target) {
        super(target);
        this.owner = owner;
    }

    public void done(){
        ServerPane.invokeToggleSelected(DisconnectAction.getOwner(owner));
    }
}
