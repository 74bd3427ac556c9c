/*
 * done passes the pane from ImportAction.getPane to PartnerProfilesPane.showImportPane; no compute
 * override is given here.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

class ShowPaneOAction extends ModalBackgroundTask{
    private final ImportAction owner;

    ShowPaneOAction(ImportAction owner, Component target) {
        super(target);
        this.owner = owner;
    }

    public void done(){
        PartnerProfilesPane.showImportPane(ImportAction.getPane(owner));
    }
}
