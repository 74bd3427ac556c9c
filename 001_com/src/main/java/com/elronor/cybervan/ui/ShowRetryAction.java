/*
 * done passes the pane from ConnectAction.getOwner to ServerPane.invokeDeleteServers; no compute
 * override is given here.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

class ShowRetryAction extends ModalBackgroundTask{
    private final ConnectAction owner;

    ShowRetryAction(ConnectAction owner, Component target) {
        super(target);
        this.owner = owner;
    }

    public void done(){
        ServerPane.invokeDeleteServers(ConnectAction.getOwner(owner));
    }
}
