/*
 * done passes the pane from StartAction.getOwner to ServerPane.invokeCreateCompany; no compute
 * override is given here.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

class ShowStatusAction extends ModalBackgroundTask{
    private final StartAction owner;

    ShowStatusAction(StartAction owner, Component target) {
        super(target);
        this.owner = owner;
    }

    public void done(){
        ServerPane.invokeCreateCompany(StartAction.getOwner(owner));
    }
}
