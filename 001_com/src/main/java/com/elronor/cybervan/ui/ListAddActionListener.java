package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Adds a date to the calendar when the button is clicked.
 */
class ListAddActionListener implements ActionListener
{
    private final ScheduleCalendarDialog owner;
    
    ListAddActionListener(ScheduleCalendarDialog parent) {
        owner = parent;
    }

    public void actionPerformed(ActionEvent e) {
        owner.addDate();
    }
}
