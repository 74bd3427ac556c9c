package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

/**
 * Only done is overridden; it exports the selected server on the owning ServerPane.
 */
class CertificatesRefreshTask extends ModalBackgroundTask{
    private final StopAction owner;

    CertificatesRefreshTask(StopAction owner, Component target) {
        super(target);
        this.owner = owner;
    }

    public void done(){
        ServerPane.invokeExportSelected(StopAction.getOwner(owner));
    }
}
