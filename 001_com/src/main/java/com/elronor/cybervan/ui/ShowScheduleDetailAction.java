/*
 * done passes the pane from ExportAction2.getOwner to SchedulePane.runOpen; no compute override is
 * given here.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

class ShowScheduleDetailAction extends ModalBackgroundTask{
    private final ExportAction2 owner;

    ShowScheduleDetailAction(ExportAction2 owner, Component target) {
        super(target);
        this.owner = owner;
    }

    public void done(){
        SchedulePane.runOpen(ExportAction2.getOwner(owner));
    }
}
