/*
 * Sets a progress panel's progress bar to the value captured at construction, applied only when
 * the Runnable is run.
 */
package com.elronor.cybervan.rdf;

class SetProgressRunnable implements Runnable {

    private final ProgressPanel panel;
    private final int value;

    SetProgressRunnable(final ProgressPanel panel, final int value) {
        this.panel = panel;
        this.value = value;
    }

    public void run() {
        ProgressPanel.getProgressBar(panel).setValue(value);
    }

}
