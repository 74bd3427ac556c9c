/*
 * Prints the history pane's table under the localized transactions title in the construct step,
 * with no finishing work of its own.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ComponentTask;

import java.awt.Component;

class LogTransactionsAction extends ComponentTask {
    private final HistoryPane pane;

    LogTransactionsAction(HistoryPane pane, Component context) {
        super(context);
        this.pane = pane;
    }
    public Object construct() {
        pane.table.print(AbstractCertActionPane.resources.getString("FRM_LOG_TRANSACTIONS"));
        return null;
    }
}
