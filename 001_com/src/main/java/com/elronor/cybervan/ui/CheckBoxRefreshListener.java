package com.elronor.cybervan.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Updates the weekly schedule dialog's OK button when a check box changes.
 */
class CheckBoxRefreshListener implements ItemListener
{
    private final ScheduleWeeklyDialog owner;
    
    CheckBoxRefreshListener(ScheduleWeeklyDialog parent) {
        owner = parent;
    }

    public void itemStateChanged(ItemEvent e) {
    
        // Update the state of the OK button.
        owner.updateOkButton();
    }
}
