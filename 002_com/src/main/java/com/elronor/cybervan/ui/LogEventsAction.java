package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

/**
 * Prints the events table, titled with the FRM_LOG_EVENTS resource string.
 */
class LogEventsAction extends ModalBackgroundTask {
    private final EventsPane pane;

    LogEventsAction(EventsPane pane, Component context) {
        super(context);
        this.pane = pane;
    }
    public Object compute() {
        pane.table.printTable(AdminMenuPanel.resources.getString("FRM_LOG_EVENTS"));
        return null;
    }
}
