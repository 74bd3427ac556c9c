/*
 * Prints the events pane's table under the localized log-events title in the construct step;
 * finished is not overridden.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ComponentTask;

import java.awt.Component;

class LogEventsAction extends ComponentTask {
    private final EventsPane pane;

    LogEventsAction(EventsPane pane, Component context) {
        super(context);
        this.pane = pane;
    }
    public Object construct() {
        pane.table.print(AbstractCertActionPane.resources.getString("FRM_LOG_EVENTS"));
        return null;
    }
}
