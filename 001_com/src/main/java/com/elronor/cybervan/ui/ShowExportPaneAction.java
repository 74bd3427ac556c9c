/*
 * done passes the pane from ProjectFileAction.getOwner to PartnerProfilesPane.showExportPane; no
 * compute override is given here.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

class ShowExportPaneAction extends ModalBackgroundTask{
    private final ProjectFileAction owner;

    ShowExportPaneAction(ProjectFileAction owner, Component target) {
        super(target);
        this.owner = owner;
    }

    public void done(){
        PartnerProfilesPane.showExportPane(ProjectFileAction.getOwner(owner));
    }
}
