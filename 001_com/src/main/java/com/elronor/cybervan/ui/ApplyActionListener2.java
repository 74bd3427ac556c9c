package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyActionListener2 implements ActionListener
{
    private final ArchiveScheduleDialog owner;
    
    ApplyActionListener2(ArchiveScheduleDialog parent) {
        owner = parent;
    }
    
    public void actionPerformed(ActionEvent e) {
    
        // Remove the selected schedules.
        ArchiveScheduleDialog.getScheduleTable(owner).removeSelectedRows();
    
        // Update the buttons to the remaining rows.
        ArchiveScheduleDialog.refreshButtons(owner);
    }
}
