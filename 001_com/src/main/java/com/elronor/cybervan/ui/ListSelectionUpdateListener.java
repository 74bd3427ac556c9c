/*
 * Refreshes the owner's integration buttons on every list selection event, including the
 * intermediate ones fired while the selection is still adjusting.
 */
package com.elronor.cybervan.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListSelectionUpdateListener implements ListSelectionListener {
    private final ServerConfigDialog owner;

    ListSelectionUpdateListener(ServerConfigDialog owner) {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent ie) {
        owner.updateIntegrationButtons();
    }
}
