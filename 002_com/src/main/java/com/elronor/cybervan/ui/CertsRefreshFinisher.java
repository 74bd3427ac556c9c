/*
 * A task with only a finishing step, which refreshes the owner of the given ServerDialogOpener; it
 * computes nothing itself.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ComponentTask;

import java.awt.Component;

class CertsRefreshFinisher extends ComponentTask {
    private final ServerDialogOpener opener;

    CertsRefreshFinisher(ServerDialogOpener opener, Component context) {
        super(context);
        this.opener = opener;
    }

    public void finished() {
        ServerDialogOpener.getOwner(opener).refresh();
    }
}
