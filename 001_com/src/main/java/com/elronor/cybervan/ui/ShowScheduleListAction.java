/*
 * done passes the pane from ProjectRenameAction.getOwner to SchedulePane.runPrint; no compute
 * override is given here at all.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

class ShowScheduleListAction extends ModalBackgroundTask{
    private final ProjectRenameAction owner;

    ShowScheduleListAction(ProjectRenameAction owner, Component target) {
        super(target);
        this.owner = owner;
    }

    public void done(){
        SchedulePane.runPrint(ProjectRenameAction.getOwner(owner));
    }
}
