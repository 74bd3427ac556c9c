/*
 * done passes the pane from PrintAction2.getOwner to SchedulePane.runClone; no compute override is
 * given here.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

class ShowScheduleRunAction extends ModalBackgroundTask{
    private final PrintAction2 owner;

    ShowScheduleRunAction(PrintAction2 owner, Component target) {
        super(target);
        this.owner = owner;
    }

    public void done(){
        SchedulePane.runClone(PrintAction2.getOwner(owner));
    }
}
