/*
 * done passes the pane from HoldAction.getPane to PartnerProfilesPane.showHoldPane; no compute
 * override is given here.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

class ShowPaneIAction extends ModalBackgroundTask{
    private final HoldAction owner;

    ShowPaneIAction(HoldAction owner, Component target) {
        super(target);
        this.owner = owner;
    }

    public void done(){
        PartnerProfilesPane.showHoldPane(HoldAction.getPane(owner));
    }
}
