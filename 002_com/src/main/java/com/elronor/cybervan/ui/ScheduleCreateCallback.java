package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentSchedule;
import com.elronor.cybervan.helper.MessageDialogs;

/**
 * Callback for the schedule type dialog: adds the created schedule to the pane, or reports the failure.
 */
public class ScheduleCreateCallback implements DialogListener
{

    private final SchedulePane owner;

    protected ScheduleCreateCallback(SchedulePane owner)
    {
        this.owner = owner; /*needed for inner class compilation*/
    }

    /**
     * A schedule comes only from a ScheduleTypeDialog. Any other dialog, or a null schedule, shows
     * the failure message instead.
     */
    public void receiveOK(BaseDialog dialog)
    {
        DocumentSchedule sched = null;
        if (dialog instanceof ScheduleTypeDialog)
        {
            sched = ((ScheduleTypeDialog) dialog).getDocument9();
        }
        if (sched != null)
        {
            SchedulePane.openEditorOf(this.owner, sched);
        }
        else
        {
            MessageDialogs.showMessage(SchedulePane.getFrame(this.owner), AdminMenuPanel.resources.getString("PANE_SCHED_CREATE_FAILED_MSG"),
                                       0);
        }
    }

    public void receiveCancel(BaseDialog dialog)
    {
    }
}
