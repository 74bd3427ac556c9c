/*
 * Handles the confirmation of an EditDateDialog by writing its date as a millisecond string, plus
 * its start and end times, into a Row. It then refreshes the calendar dialog's date list, selects
 * the first entry and enables delete. Dates the calendar already holds are rejected with a message
 * before anything is written. The two-argument constructor passes false for the flag.
 */
package com.elronor.cybervan.ui;

import java.util.Calendar;

import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.helper.DateUtil;
import com.elronor.cybervan.helper.MessageDialogs;

public class NewDateCallback
    implements DialogListener
{

    public NewDateCallback(CalendarDialog calendardialog, Row row, boolean flag)
    {
        owner = calendardialog;
        this.row = null;
        this.notifyListener = false;
        this.row = row;
        this.notifyListener = flag;
    }

    public NewDateCallback(CalendarDialog calendardialog, Row row)
    {
        this(calendardialog, row, false);
    }

    public void receiveOK(BaseDialog basedialog)
    {
        // With no row there is nothing to fill, so OK is ignored.
        if(row == null)
            return;
        // Confirmations from any other dialog type do nothing.
        if(basedialog instanceof EditDateDialog)
        {
            Calendar calendar = ((EditDateDialog)basedialog).getDate();
            String s = ((EditDateDialog)basedialog).getStartTime();
            String s1 = ((EditDateDialog)basedialog).getEndTime();
            // The duplicate check runs before any setString, so a rejected date leaves the row
            // unchanged.
            if(!CalendarDialog.isDateAvailable(owner, calendar))
            {
                MessageDialogs.showMessage(owner, BaseDialog.bundle.getString("DLG_SCHED_CAL_DUP_DATE_MSG"), 0);
                return;
            }
            row.setString(9985, DateUtil.toMillisString(calendar));
            row.setString(9986, s);
            row.setString(9987, s1);
            row.markAllModified();
            // The new row joins the schedule's date records only when the constructor flag is true
            // (the row listener of the calendar is its schedule document).
            if(notifyListener && owner.getScheduleDocument() != null)
                owner.getScheduleDocument().addRecord(row);
            owner.refreshDateList();
            CalendarDialog.getDateList(owner).setSelectedIndex(0);
            CalendarDialog.getDeleteButton(owner).setEnabled(true);
            CalendarDialog.setSuppressed(owner, true);
        }
    }

    public void receiveCancel(BaseDialog basedialog)
    {
    }

    private final CalendarDialog owner;
    private Row row;
    private boolean notifyListener;
}
