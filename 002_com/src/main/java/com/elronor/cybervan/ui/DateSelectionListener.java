/*
 * Keeps the calendar dialog's delete button enabled only while a date is selected in its list.
 */
package com.elronor.cybervan.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DateSelectionListener implements ListSelectionListener
{

    protected DateSelectionListener(CalendarDialog calendardialog)
    {
        owner = calendardialog;
    }

    public void valueChanged(ListSelectionEvent listselectionevent)
    {
        // Events sent while the selection is still adjusting are skipped, so the button updates
        // once the selection settles.
        if(listselectionevent.getValueIsAdjusting())
        {
            return;
        } else
        {
            CalendarDialog.getDeleteButton(owner).setEnabled(CalendarDialog.getDateList(owner).getSelectedIndex() != -1);
            return;
        }
    }

    private final CalendarDialog owner;
}
