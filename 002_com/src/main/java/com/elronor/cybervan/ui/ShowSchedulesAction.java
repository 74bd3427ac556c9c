package com.elronor.cybervan.ui;

import com.elronor.ui.ComponentTask;

import java.awt.Component;

/**
 * Prints the schedule table, titled with the SCHEDULES resource string.
 */
class ShowSchedulesAction extends ComponentTask {
    private final SchedulePane pane;

    ShowSchedulesAction(SchedulePane pane, Component context) {
        super(context);
        this.pane = pane;
    }

    public Object construct() {
        SchedulePane.getScheduleTable(pane).print(AbstractCertActionPane.resources.getString("SCHEDULES"));
        return null;
    }
}
