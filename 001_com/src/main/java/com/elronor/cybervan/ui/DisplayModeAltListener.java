/*
 * Recomputes which controls of the owning dialog are enabled on every item event, selection and
 * deselection alike, through a static helper.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class DisplayModeAltListener implements ItemListener {
    private final UpdatePartnersDialog owner;

    DisplayModeAltListener(UpdatePartnersDialog owner) {
        this.owner = owner;
    }

    public void itemStateChanged(ItemEvent ie) {
        UpdatePartnersDialog.refreshEnabledState(owner);
    }
}
