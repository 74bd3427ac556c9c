/*
 * Deletes the selected date and then moves the selection to the previous entry, or to the first
 * entry if there is none. Delete stays enabled only when something ends up selected.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class DeleteDateListener implements ActionListener
{

    protected DeleteDateListener(CalendarDialog calendardialog)
    {
        owner = calendardialog;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        int i = CalendarDialog.getDateList(owner).getSelectedIndex();
        owner.removeDate();
        // For example, deleting index 3 selects index 2. Deleting index 0 gives -1, so the
        // selection falls back to index 0 if any items remain; otherwise delete is disabled.
        i--;
        if(i >= 0)
        {
            CalendarDialog.getDateList(owner).setSelectedIndex(i);
            CalendarDialog.getDateList(owner).ensureIndexIsVisible(i);
        } else
        if(CalendarDialog.getDateListModel(owner).getSize() != 0)
        {
            i = 0;
            CalendarDialog.getDateList(owner).setSelectedIndex(i);
        }
        CalendarDialog.getDeleteButton(owner).setEnabled(i >= 0);
    }

    private final CalendarDialog owner;
}
