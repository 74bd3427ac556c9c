/*
 * When a combo box item becomes selected, reloads the PartnerPane's partner list and only then
 * refreshes its menu state; the DESELECTED event for the previous item is ignored, so one change
 * causes one reload.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemStateUpdateListener implements ItemListener
{

    private final PartnerPane owner;

    ItemStateUpdateListener(PartnerPane owner)
    {
        this.owner = owner;
    }

    public void itemStateChanged(ItemEvent e)
    {
        if (e.getStateChange() == ItemEvent.SELECTED)
        {
            // Combo box selection changed... reload the partner list
            PartnerPane.reloadPartnerList(this.owner);
            PartnerPane.refreshMenuState(this.owner);
        }
    }
}
