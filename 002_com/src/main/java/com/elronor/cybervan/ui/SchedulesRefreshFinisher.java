package com.elronor.cybervan.ui;

import com.elronor.ui.ComponentTask;

import java.awt.Component;

/**
 * Overrides only finished, which refreshes the profile dialog opener's owner.
 */
class SchedulesRefreshFinisher extends ComponentTask {
    private final ProfileDialogOpener opener;

    SchedulesRefreshFinisher(ProfileDialogOpener opener, Component context) {
        super(context);
        this.opener = opener;
    }

    public void finished() {
        ProfileDialogOpener.getOwner(opener).refresh();
    }
}
