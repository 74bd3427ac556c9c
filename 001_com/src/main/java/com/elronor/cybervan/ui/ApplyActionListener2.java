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
    
        // Save the information in the current panel.
        ArchiveScheduleDialog.getCurrentPanel(owner).save();
    
        // Update the information in the preview panel.
        ArchiveScheduleDialog.updatePreview(owner);
    }
}
