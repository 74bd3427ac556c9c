/*
 * Enables the calendar dialog's delete button exactly when its date list has a selected row.
 */
package com.elronor.cybervan.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Helper listener class for ScheduleCalendarDialog.
 */
public class ListSelectionEnabler implements ListSelectionListener
{
    private final ScheduleCalendarDialog owner;
    /**
     * Constructs a ListSelectionEnabler.
     */
    protected ListSelectionEnabler(ScheduleCalendarDialog parent) {
        owner = parent;
    }

    public void valueChanged(ListSelectionEvent e) {
        // Adjusting events are skipped, so the button changes once per finished selection change;
        // getSelectedIndex is -1 when no row is selected.
        if (!e.getValueIsAdjusting()) {
            ScheduleCalendarDialog.getDeleteButton(owner).setEnabled(ScheduleCalendarDialog.getDateList(owner).getSelectedIndex() != -1);
        }
    }
}
