/*
 * Sets the status dialog's progress bar to a value captured at construction, reaching the dialog
 * through the dispatcher's owner when the task runs.
 */
package com.elronor.cybervan.ui;

class SetProgressValueTask implements Runnable
{
    private final StringIntDispatcher owner;
    private final int value;

    SetProgressValueTask(StringIntDispatcher parent, int value) {
        owner = parent;
        this.value = value;
    }

    public void run() {
        StatusDialog.getProgressBar(StringIntDispatcher.getOwner(owner)).setValue(value);
    }
}
