/*
 * Deletes schedules by id in compute, walking the array from last to first, and reloads the
 * schedule pane in done. The ids 174670 and 174671 are refused with their own messages. Any other
 * id whose deleteById returns false shows the cannot-delete message.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentSchedule;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

class DeleteSchedulesTask extends ModalBackgroundTask {
	
	private final SchedulePane pane;
	private final String[]     arg;
	
	// The Constructor.
	
	DeleteSchedulesTask(SchedulePane pane, String[] scheduleIds, Component target) {
		
		super(target);
		
		this.pane = pane;
		this.arg  = scheduleIds;
	}
	
	// ModalBackgroundTask Implementation.
	
	public Object compute() {
		
		for (int i = arg.length-1; i >= 0; i--) {
			
			String scheduleId = arg[i];
				
			// break ends the whole loop, so once either fixed id is met, the ids before it in the
			// array are neither deleted nor reported.
			if (SchedulePane.getCollator(pane).equals( scheduleId, String.valueOf(174670))) {
				
				Dialogs.showMessage(pane.frame, AdminMenuPanel.resources.getString("PANE_SCHED_CANT_DELETE_DEFAULT_SEND_MSG"), 0);
				break;
			}
			
			if (SchedulePane.getCollator(pane).equals( scheduleId, String.valueOf(174671))) {
				
				Dialogs.showMessage(pane.frame, AdminMenuPanel.resources.getString("PANE_SCHED_CANT_DELETE_DEFAULT_ARCHIVE_MSG"), 0);
				break;
			}
			
			if (DocumentSchedule.deleteById(Toolbox.getDbConnection(), scheduleId) == false)
				Dialogs.showMessage(pane.frame, AdminMenuPanel.resources.getString("PANE_SCHED_CANT_DELETE_MSG"), 0);
		}
		return null;
	}
	
	public void done() {
		
		SchedulePane.runReload(pane);
	}
}
