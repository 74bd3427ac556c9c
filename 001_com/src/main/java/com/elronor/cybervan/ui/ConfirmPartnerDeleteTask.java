/*
 * Shows the BatchPartWizard for the given key in done; a result of 0 refreshes the pane's partner
 * list, and PartnerDialogBase is reset either way.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

class ConfirmPartnerDeleteTask extends ModalBackgroundTask{
    private final PartnerProfilesPane pane;
    private final String key;

    ConfirmPartnerDeleteTask(PartnerProfilesPane pane, String key, Component target) {
        super(target);
        this.pane = pane;
        this.key = key;
    }

    public void done(){
        if (new BatchPartWizard(pane.frame, key).showDialog() == 0)
            PartnerProfilesPane.refreshPartnerList(pane);
        PartnerDialogBase.reset();
    }
}
