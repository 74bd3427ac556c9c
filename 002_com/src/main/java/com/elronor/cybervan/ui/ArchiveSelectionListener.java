/*
 * Refreshes the archive schedule dialog's buttons on every selection change, including events that
 * are still adjusting, because getValueIsAdjusting is never checked.
 */
package com.elronor.cybervan.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ArchiveSelectionListener implements ListSelectionListener
{

    ArchiveSelectionListener(ArchiveScheduleDialog archivescheduledialog)
    {
        owner = archivescheduledialog;
    }

    public void valueChanged(ListSelectionEvent listselectionevent)
    {
        ArchiveScheduleDialog.refreshButtons(owner);
    }

    private final ArchiveScheduleDialog owner;
}
