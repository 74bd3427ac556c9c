/*
 * done passes the pane from LockAction.getPane to PartnerProfilesPane.showTransportPane; no
 * compute override is given here.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

class ShowTransportPaneAction extends ModalBackgroundTask{
    private final LockAction owner;

    ShowTransportPaneAction(LockAction owner, Component target) {
        super(target);
        this.owner = owner;
    }

    public void done(){
        PartnerProfilesPane.showTransportPane(LockAction.getPane(owner));
    }
}
