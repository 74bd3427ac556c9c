/*
 * Recomputes the owner's XML buttons on each list selection event, intermediate adjusting events
 * included.
 */
package com.elronor.cybervan.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionChangedListener implements ListSelectionListener {
    private final ServerConfigDialog owner;

    SelectionChangedListener(ServerConfigDialog owner) {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent lse) {
        owner.updateXmlButtons();
    }
}
