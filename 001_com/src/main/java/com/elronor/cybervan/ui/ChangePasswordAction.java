/*
 * Background task that, once done, opens the change-password dialog through
 * AdminMenuManager.showRetryDialog, using the menu manager and parent frame held by the
 * originating ItemDetailAction.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

class ChangePasswordAction extends ModalBackgroundTask {
    ChangePasswordAction(ItemDetailAction task, Component owner) {
        super(owner);
        this.action = task;
    }


    /**
     * @see ModalBackgroundTask#done()
     */
    public void done() {
        AdminMenuManager.showRetryDialog(ItemDetailAction.getMenuManager(action), ItemDetailAction.getParentFrame(action));
    }


    private final ItemDetailAction action;
}
