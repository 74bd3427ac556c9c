package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

/**
 * Prints the transactions table, titled with the FRM_LOG_TRANSACTIONS resource string.
 */
class LogTransactionsAction extends ModalBackgroundTask {
    private final HistoryPane pane;

    LogTransactionsAction(HistoryPane pane, Component context) {
        super(context);
        this.pane = pane;
    }
    public Object compute() {
        pane.table.printTable(AdminMenuPanel.resources.getString("FRM_LOG_TRANSACTIONS"));
        return null;
    }
}
