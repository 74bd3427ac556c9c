/*
 * On action, removes the selected rows from the owning dialog's schedule table and then refreshes
 * its buttons.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ArchiveDeleteListener implements ActionListener
{

    ArchiveDeleteListener(ArchiveScheduleDialog archivescheduledialog)
    {
        owner = archivescheduledialog;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        ArchiveScheduleDialog.getScheduleTable(owner).removeSelectedRows();
        // The refresh follows the removal so the button states match the table once the rows are
        // gone.
        ArchiveScheduleDialog.refreshButtons(owner);
    }

    private final ArchiveScheduleDialog owner;
}
