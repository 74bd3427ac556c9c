/*
 * Deletes the calendar dialog's selected date and moves the selection to a neighbouring row, so
 * the user can keep deleting without selecting again.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener helper class for the ScheduleCalendarDialog.
 */
public class PreviousItemActionListener implements ActionListener
{
    private final ScheduleCalendarDialog owner;
    /**
     * Constructs a PreviousItemActionListener.
     */
    protected PreviousItemActionListener(ScheduleCalendarDialog parent) {
        owner = parent;
    }

    public void actionPerformed(ActionEvent e) {
        int idx = ScheduleCalendarDialog.getDateList(owner).getSelectedIndex();
        owner.deleteDate();
        // The index was read before deleteDate changed the list. Deleting row 3 selects row 2.
        // Deleting row 0 selects the new first row if any rows remain. Otherwise idx stays
        // negative and the delete button is disabled.
        if (--idx >= 0) {
            ScheduleCalendarDialog.getDateList(owner).setSelectedIndex(idx);
            ScheduleCalendarDialog.getDateList(owner).ensureIndexIsVisible(idx);
        } else if (ScheduleCalendarDialog.getDateListModel(owner).getSize() != 0) {
            idx = 0;
            ScheduleCalendarDialog.getDateList(owner).setSelectedIndex(idx);
        }
        ScheduleCalendarDialog.getDeleteButton(owner).setEnabled(idx >= 0);
    }
}
