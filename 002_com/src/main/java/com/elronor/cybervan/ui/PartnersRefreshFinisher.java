package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

/**
 * Overrides only done, which reloads the schedule pane of the opener (the double-clicked table).
 */
class PartnersRefreshFinisher extends ModalBackgroundTask {
    private final PartnerDialogOpener opener;

    PartnersRefreshFinisher(PartnerDialogOpener opener, Component context) {
        super(context);
        this.opener = opener;
    }

    public void done() {
        SchedulePane.reloadSchedulesOf(PartnerDialogOpener.getSchedulePane(opener));
    }
}
