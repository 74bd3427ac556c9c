package com.elronor.cybervan.ui;

import com.elronor.ui.ComponentTask;

import java.awt.Component;

/**
 * Overrides only finished, which refreshes the partner dialog opener's owner.
 */
class PartnersRefreshFinisher extends ComponentTask {
    private final PartnerDialogOpener opener;

    PartnersRefreshFinisher(PartnerDialogOpener opener, Component context) {
        super(context);
        this.opener = opener;
    }

    public void finished() {
        PartnerDialogOpener.getOwner(opener).refresh();
    }
}
