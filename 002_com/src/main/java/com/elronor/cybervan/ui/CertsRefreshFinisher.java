package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

/**
 * Overrides only finished, which refreshes the server dialog opener's owner.
 */
class CertsRefreshFinisher extends ModalBackgroundTask {
    private final ServerDialogOpener opener;

    CertsRefreshFinisher(ServerDialogOpener opener, Component context) {
        super(context);
        this.opener = opener;
    }

    public void done() {
        ServerDialogOpener.getPartnerPane(opener).refresh();
    }
}
