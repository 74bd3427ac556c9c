/*
 * done passes the pane from ConfigAction.getPane to PartnerProfilesPane.showConfigPane; no compute
 * override is given here.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

class ShowPaneKAction extends ModalBackgroundTask{
    private final ConfigAction owner;

    ShowPaneKAction(ConfigAction owner, Component target) {
        super(target);
        this.owner = owner;
    }

    public void done(){
        PartnerProfilesPane.showConfigPane(ConfigAction.getPane(owner));
    }
}
