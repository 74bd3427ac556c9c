/*
 * done passes the pane from GroupAction.getPane to PartnerProfilesPane.showGroupPane; no compute
 * override is given here.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

class ShowPaneGAction extends ModalBackgroundTask{
    private final GroupAction owner;

    ShowPaneGAction(GroupAction owner, Component target) {
        super(target);
        this.owner = owner;
    }

    public void done(){
        PartnerProfilesPane.showGroupPane(GroupAction.getPane(owner));
    }
}
