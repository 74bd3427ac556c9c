/*
 * done passes the pane from ProjectCloseAction.getOwner to SchedulePane.runToggleStatus; no
 * compute override is given here.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

class ShowArchiveListAction extends ModalBackgroundTask{
    private final ProjectCloseAction owner;

    ShowArchiveListAction(ProjectCloseAction owner, Component target) {
        super(target);
        this.owner = owner;
    }

    public void done(){
        SchedulePane.runToggleStatus(ProjectCloseAction.getOwner(owner));
    }
}
