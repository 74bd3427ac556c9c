/*
 * After a batch of log records, asks the pane how many rows come next for its current progress
 * count. A positive count schedules another refresh over the same result set. In every case a
 * RefreshRunnable is queued on the Swing event thread.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DbQuery;
import com.elronor.ui.ComponentTask;

import java.awt.Component;

import javax.swing.SwingUtilities;

class ProcessRecordsTask extends ComponentTask {
    private final DbQuery resultSet;
    private final LogPane owner;

    ProcessRecordsTask(LogPane owner, DbQuery resultSet, Component context) {
        super(context);
        this.owner = owner;
        this.resultSet = resultSet;
    }

    public void finished() {
        int nextLoadCount = this.owner.countRows(LogPane.getProgressCount(this.owner));
        if (nextLoadCount > 0) {
            LogPane.callScheduleRefresh(owner, resultSet, nextLoadCount);
        }
        SwingUtilities.invokeLater(new RefreshRunnable(this));
    }

    static LogPane getOwner(ProcessRecordsTask task) {
        return task.owner;
    }
}
