/*
 * done passes the pane from ImportAction2.getOwner to SchedulePane.runCreate; no compute override
 * is given here.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

class ShowScheduleAction extends ModalBackgroundTask{
    private final ImportAction2 owner;

    ShowScheduleAction(ImportAction2 owner, Component target) {
        super(target);
        this.owner = owner;
    }

    public void done(){
        SchedulePane.runCreate(ImportAction2.getOwner(owner));
    }
}
