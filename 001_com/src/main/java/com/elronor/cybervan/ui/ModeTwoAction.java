/*
 * Dialog button action that calls openDocument(2) on the ScheduleTypeDialog, sets the dialog's
 * result to 0 and then calls saveAndClose.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class ModeTwoAction extends AbstractAction {
    private final ScheduleTypeDialog screen;

    ModeTwoAction(ScheduleTypeDialog dialog, String name,
            Icon icon) {
        super(name, icon);
        this.screen = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        this.screen.openDocument(2);
        // The result is written first, so it is already set when saveAndClose runs.
        this.screen.result = 0;
        this.screen.saveAndClose();
    }
}
