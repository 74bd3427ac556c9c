/*
 * Runnable that calls LogPane.callFinishLoad for the pane owning the given ProcessRecordsTask,
 * looked up when run executes.
 */
package com.elronor.cybervan.ui;

class RefreshRunnable implements Runnable
{

    private final ProcessRecordsTask task;

    RefreshRunnable(ProcessRecordsTask task)
    {
        this.task = task;
    }

    public void run()
    {
        LogPane.callFinishLoad(ProcessRecordsTask.getOwner(task));
    }
}
