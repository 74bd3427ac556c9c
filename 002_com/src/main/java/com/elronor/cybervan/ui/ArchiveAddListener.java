/*
 * Relays an action event to ArchiveScheduleDialog.addFromTimeField for the dialog given at
 * construction, so the add is driven by that dialog's time field.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ArchiveAddListener implements ActionListener
{

    ArchiveAddListener(ArchiveScheduleDialog archivescheduledialog)
    {
        owner = archivescheduledialog;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        ArchiveScheduleDialog.addFromTimeField(owner);
    }

    private final ArchiveScheduleDialog owner;
}
