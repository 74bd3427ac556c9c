package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the dialog for the schedule type selected in the ScheduleTypeDialog.
 */
class ReloadActionListener2 implements ActionListener
{
    private final ScheduleTypeDialog owner;
    
    ReloadActionListener2(ScheduleTypeDialog parent) {
        owner = parent;
    }

    public void actionPerformed(ActionEvent e) {
        // Opens the dialog for the chosen schedule type; the event is not used.
        owner.cancelAndClose();
    }
}
