/*
 * Prints the schedule pane's table under the localized SCHEDULES title inside compute, so printing
 * is the modal background task's work step.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

class ShowSchedulesAction extends ModalBackgroundTask {
    private final SchedulePane pane;

    ShowSchedulesAction(SchedulePane pane, Component context) {
        super(context);
        this.pane = pane;
    }

    public Object compute() {
        SchedulePane.getScheduleTable(pane).printTable(AdminMenuPanel.resources.getString("SCHEDULES"));
        return null;
    }
}
