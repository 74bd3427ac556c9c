/*
 * A modal background task whose done step asks the server pane of the given ProfileDialogOpener to
 * refresh its list; it does not override compute.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

class SchedulesRefreshFinisher extends ModalBackgroundTask {
    private final ProfileDialogOpener opener;

    SchedulesRefreshFinisher(ProfileDialogOpener opener, Component context) {
        super(context);
        this.opener = opener;
    }

    public void done() {
        ServerPane.invokeRefreshList(ProfileDialogOpener.getServerPane(opener));
    }
}
