/*
 * done passes the pane from RetryAction.getOwner to ServerPane.invokePrint; no compute override is
 * given here.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

class ShowLogAction extends ModalBackgroundTask{
    private final RetryAction owner;

    ShowLogAction(RetryAction owner, Component target) {
        super(target);
        this.owner = owner;
    }

    public void done(){
        ServerPane.invokePrint(RetryAction.getOwner(owner));
    }
}
