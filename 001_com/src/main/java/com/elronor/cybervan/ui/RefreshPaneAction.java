/*
 * done takes the pane from the owning PreviewAction, sets it active and then calls initialize on
 * it.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

class RefreshPaneAction extends ModalBackgroundTask{
    private final PreviewAction owner;

    RefreshPaneAction(PreviewAction owner, Component target) {
        super(target);
        this.owner = owner;
    }

    public void done() {
        PreviewAction.getPane(owner).setActive(true);
        PreviewAction.getPane(owner).initialize();
    }
}
