/*
 * Calls the owning dialog's static helper to recompute its enabled controls on every item event,
 * with no state check.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class DisplayModeListener implements ItemListener {
    private final UpdatePartnersDialog owner;

    DisplayModeListener(UpdatePartnersDialog owner) {
        this.owner = owner;
    }

    public void itemStateChanged(ItemEvent ie) {
        UpdatePartnersDialog.refreshEnabledState(owner);
    }
}
