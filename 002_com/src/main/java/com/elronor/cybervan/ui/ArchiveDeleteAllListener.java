/*
 * Relays an action event to ArchiveScheduleDialog.clearAllSchedules for the owning dialog; the
 * event object itself is never read.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ArchiveDeleteAllListener implements ActionListener
{

    ArchiveDeleteAllListener(ArchiveScheduleDialog archivescheduledialog)
    {
        owner = archivescheduledialog;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        ArchiveScheduleDialog.clearAllSchedules(owner);
    }

    private final ArchiveScheduleDialog owner;
}
