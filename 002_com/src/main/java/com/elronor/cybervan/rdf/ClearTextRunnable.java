/*
 * Clears all text from a progress panel's log area when run, leaving it empty.
 */
package com.elronor.cybervan.rdf;

class ClearTextRunnable implements Runnable {

    private final ProgressPanel panel;

    ClearTextRunnable(final ProgressPanel panel) {
        this.panel = panel;
    }

    public void run() {
        ProgressPanel.getLogArea(panel).setText("");
    }

}
