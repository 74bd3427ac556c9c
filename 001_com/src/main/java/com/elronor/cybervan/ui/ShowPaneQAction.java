/*
 * done passes the pane from ZoomAction.getPane to PartnerProfilesPane.showZoomPane; no compute
 * override is given here.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

class ShowPaneQAction extends ModalBackgroundTask{
    private final ZoomAction owner;

    ShowPaneQAction(ZoomAction owner, Component target) {
        super(target);
        this.owner = owner;
    }

    public void done(){
        PartnerProfilesPane.showZoomPane(ZoomAction.getPane(owner));
    }
}
