package com.elronor.cybervan.rdf;

/**
 * This class is used to wrap the selection of an index in the panel's status view
 * in order to allow it to be called from the gui-update thread.
 */
class SelectIndexRunnable implements Runnable {

    private final ProgressPanel panel;
    private final int index;

    SelectIndexRunnable(final ProgressPanel panel, final int index) {
        this.panel = panel;
        this.index = index;
    }

    public void run() {
        // The index must be valid for the status view's data at the time this runs, not when it
        // was created.
        ProgressPanel.getStatusView(panel).setProgressValue(index);
    }

}
