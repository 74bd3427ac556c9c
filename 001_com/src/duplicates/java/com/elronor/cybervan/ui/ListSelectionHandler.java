/*
 * Forwards list selection changes to the owning partner profiles pane once the selection has
 * settled.
 */
package com.elronor.cybervan.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListSelectionHandler implements ListSelectionListener {
    private final PartnerProfilesPane owner;

    ListSelectionHandler(PartnerProfilesPane owner) {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent lse) {
        // Events fired while the selection is still adjusting are skipped, so the pane reacts once
        // per finished selection.
        if (!lse.getValueIsAdjusting()) {
            owner.selectionChanged();
        }
    }
}
