package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Updates the archive schedule dialog's form when an action occurs.
 */
class SelectionActionListener implements ActionListener
{
    private final ArchiveScheduleDialog owner;
    
    SelectionActionListener(ArchiveScheduleDialog parent) {
        owner = parent;
    }
    
    public void actionPerformed(ActionEvent e) {
        
        // The add button adds schedules from the time field.
        ArchiveScheduleDialog.addFromTimeField(owner);
    }
}
