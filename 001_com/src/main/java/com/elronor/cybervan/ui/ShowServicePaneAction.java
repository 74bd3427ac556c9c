/*
 * done passes the pane from ClickListener.getOwner to PartnerProfilesPane.showServicePane; no
 * compute override is given here at all.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

class ShowServicePaneAction extends ModalBackgroundTask{
    private final ClickListener owner;

    ShowServicePaneAction(ClickListener owner, Component target) {
        super(target);
        this.owner = owner;
    }

    public void done() {
        PartnerProfilesPane.showServicePane(ClickListener.getOwner(owner));
    }
}
