package com.elronor.cybervan.ui;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Marks the date list as changed when its contents change.
 */
class ListContentsListener implements ListDataListener
{
    private final ScheduleCalendarDialog owner;

    ListContentsListener(ScheduleCalendarDialog parent) {
        owner = parent;
    }

    public void contentsChanged(ListDataEvent e) {
        // Only changes in content mark the list; additions and removals below leave the flag
        // unchanged.
        ScheduleCalendarDialog.getDateList(owner).setModified(true);
    }

    public void intervalAdded(ListDataEvent e) {

        // No-op
    }

    public void intervalRemoved(ListDataEvent e) {

        // No-op
    }
}
