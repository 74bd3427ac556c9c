/*
 * Marks the calendar dialog's date list as modified whenever the list contents change. Additions
 * and removals leave the flag alone because both interval methods are empty.
 */
package com.elronor.cybervan.ui;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

class DateListListener implements ListDataListener
{

    DateListListener(CalendarDialog calendardialog)
    {
        owner = calendardialog;
    }

    public void intervalAdded(ListDataEvent listdataevent)
    {
    }

    public void intervalRemoved(ListDataEvent listdataevent)
    {
    }

    public void contentsChanged(ListDataEvent listdataevent)
    {
        CalendarDialog.getDateList(owner).setModified(true);
    }

    private final CalendarDialog owner;
}
