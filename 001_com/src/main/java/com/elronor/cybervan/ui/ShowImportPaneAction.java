/*
 * done passes the pane from CopyAction.getPane to PartnerProfilesPane.showServicePane; no compute
 * override is given here.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

class ShowImportPaneAction extends ModalBackgroundTask{
    private final CopyAction owner;

    ShowImportPaneAction(CopyAction owner, Component target) {
        super(target);
        this.owner = owner;
    }

    public void done(){
        PartnerProfilesPane.showServicePane(CopyAction.getPane(owner));
    }
}
