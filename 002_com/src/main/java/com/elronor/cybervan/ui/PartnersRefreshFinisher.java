package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

/**
 * Overrides only finished, which refreshes the partner dialog opener's owner.
 */
class PartnersRefreshFinisher extends ModalBackgroundTask {
    private final PartnerDialogOpener opener;

    PartnersRefreshFinisher(PartnerDialogOpener opener, Component context) {
        super(context);
        this.opener = opener;
    }

    public void done() {
        PartnerDialogOpener.getOwner(opener).refresh();
    }
}
