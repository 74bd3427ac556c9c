package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetActionListener4 implements ActionListener
{
    private final ArchiveScheduleDialog owner;
    
    ResetActionListener4(ArchiveScheduleDialog parent) {
        owner = parent;
    }
    
    public void actionPerformed(ActionEvent e) {
        // Clears every schedule of the archive schedule dialog; the event is not used.
        ArchiveScheduleDialog.clearAllSchedules(owner);
    }
}
