/*
 * When an item becomes selected, the owning dialog rebuilds its partner list through a static
 * helper; deselection events are ignored.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class EnableOptionListener implements ItemListener {
    private final UpdatePartnersDialog owner;

    EnableOptionListener(UpdatePartnersDialog owner) {
        this.owner = owner;
    }

    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED)
            UpdatePartnersDialog.refreshPartnerList(owner);
    }
}
