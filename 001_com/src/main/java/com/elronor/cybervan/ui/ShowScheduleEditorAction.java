/*
 * done passes the pane from OwnerClickHandler.getOwner to SchedulePane.runOpen; no compute
 * override is given here at all.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

class ShowScheduleEditorAction extends ModalBackgroundTask{
    private final OwnerClickHandler owner;

    ShowScheduleEditorAction(OwnerClickHandler owner, Component target) {
        super(target);
        this.owner = owner;
    }

    public void done() {
        SchedulePane.runOpen(OwnerClickHandler.getOwner(owner));
    }
}
