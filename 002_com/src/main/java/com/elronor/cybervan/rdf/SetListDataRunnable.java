package com.elronor.cybervan.rdf;

import java.util.Vector;

/**
 * This class is used to wrap a call to {@link javax.swing.JList#setListData(java.util.Vector)}
 * in order to allow it to be called from the gui-update thread.
 */
class SetListDataRunnable implements Runnable {

    /**
     * Held by reference until run, so changes made to the vector before then are included.
     */
    private final Vector items;
    private final ProgressPanel panel;

    SetListDataRunnable(final ProgressPanel panel, final Vector items) {
        this.panel = panel;
        this.items = items;
    }

    public void run() {
        ProgressPanel.getStatusView(panel).setListData(items);
    }

}
