/*
 * Deletes the selected schedules by id, walking the array from last to first, and then has the
 * schedule pane reload. Either default schedule is refused with an error dialog that stops the
 * whole run. A failed delete of any other id only shows a message and moves on to the next id.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentSchedule;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.ui.ComponentTask;

import java.awt.Component;

import javax.swing.JOptionPane;

class DeleteSchedulesTask extends ComponentTask {
	
	private final SchedulePane schedulesPane;
    private final String[] names;
    

	DeleteSchedulesTask(SchedulePane schedulesPane, String[] names, Component context) {
        super(context);
		this.schedulesPane = schedulesPane;
		this.names = names;
	}

    public Object construct() {
        // Example: for names {a, default send id, b}, b is deleted first and the default id then
        // ends the loop, so a is never tried.
        for (int i = names.length - 1; i >= 0; --i) {
            String scheduleId = names[i];
            // The default send and archive schedules cannot be deleted
            if (SchedulePane.getCollator(schedulesPane).equals(scheduleId, String.valueOf(174670))) {
                MessageDialogs.showMessage(SchedulePane.getFrame(schedulesPane), AbstractCertActionPane.resources.getString("PANE_SCHED_CANT_DELETE_DEFAULT_SEND_MSG"), JOptionPane.ERROR_MESSAGE);
                return null;
            }
            if (SchedulePane.getCollator(schedulesPane).equals(scheduleId, String.valueOf(174671))) {
                MessageDialogs.showMessage(SchedulePane.getFrame(schedulesPane), AbstractCertActionPane.resources.getString("PANE_SCHED_CANT_DELETE_DEFAULT_ARCHIVE_MSG"), JOptionPane.ERROR_MESSAGE);
                return null;
            }
            // A true result moves on to the next id; otherwise the error is shown and the loop
            // still continues.
            if (DocumentSchedule.deleteById(Toolbox.getDbConnection(), scheduleId)) continue;
            MessageDialogs.showMessage(SchedulePane.getFrame(schedulesPane), AbstractCertActionPane.resources.getString("PANE_SCHED_CANT_DELETE_MSG"), JOptionPane.ERROR_MESSAGE);
        }
        return null;
    }

    /**
     * The reload reflects whatever deletions succeeded before any early return.
     */
    public void finished() {
        SchedulePane.reloadSchedulesOf(schedulesPane);
    }
}
