/*
 * Starts loading the log pane. Refresh and the table are disabled, and loadRows sets the progress
 * count. A positive count runs the pane itself on a daemon thread at one step below normal
 * priority; otherwise loading is finished at once.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ComponentTask;

import java.awt.Component;

class StartRefreshTask extends ComponentTask {
    private final LogPane pane;

    StartRefreshTask(LogPane pane, Component context) {
        super(context);
        this.pane = pane;
    }
    public void finished() {
        LogPane.getLoggingFrame(pane).setRefreshEnabled(false);
        pane.table.setEnabled(false);
        LogPane.setProgressCount(pane, pane.loadRows());
        if (LogPane.getProgressCount(pane) > 0) {
            pane.loadThread = new Thread(pane);
            pane.loadThread.setPriority(Thread.NORM_PRIORITY - 1);
            pane.loadThread.setDaemon(true);
            pane.loadThread.start();
        } else {
            LogPane.callFinishLoad(pane);
        }
    }
}
