/*
 * Appends the captured string to a progress panel's log area when run, adding no line break of its
 * own.
 */
package com.elronor.cybervan.rdf;

class AppendTextRunnable implements Runnable {

    private final ProgressPanel panel;
    private final String text;

    AppendTextRunnable(final ProgressPanel panel, final String text) {
        this.panel = panel;
        this.text = text;
    }

    public void run() {
        ProgressPanel.getLogArea(panel).append(text);
    }

}
