/*
 * Background task whose completion opens a ConfigTransferDialog on the screen taken from the
 * originating AdminDialogAction, passing true for both flag arguments.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

class ExportDataAction extends ModalBackgroundTask {
    ExportDataAction(AdminDialogAction task, Component owner) {
        super(owner);
        this.action = task;
    }


    /**
     * @see ModalBackgroundTask#done()
     */
    public void done() {
        new ConfigTransferDialog(AdminDialogAction.getScreen(action), true, true);
    }


    private final AdminDialogAction action;
}
