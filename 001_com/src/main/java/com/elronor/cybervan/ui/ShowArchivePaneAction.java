/*
 * done passes the pane from ProjectSaveAction.getOwner to SchedulePane.runDelete; no compute
 * override is given here.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

class ShowArchivePaneAction extends ModalBackgroundTask{
    private final ProjectSaveAction owner;

    ShowArchivePaneAction(ProjectSaveAction owner, Component target) {
        super(target);
        this.owner = owner;
    }

    public void done(){
        SchedulePane.runDelete(ProjectSaveAction.getOwner(owner));
    }
}
