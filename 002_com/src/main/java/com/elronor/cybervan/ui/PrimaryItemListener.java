/*
 * Combo box that, after the default item handling, refreshes the button from getEdiOptionsButton
 * against the combo from getEdiIntegrationCombo, using ServerDialog's static helpers.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ValueComboBox;

import java.awt.event.ItemEvent;

class PrimaryItemListener extends ValueComboBox
{
    private final ServerDialog owner;

    PrimaryItemListener(ServerDialog t)
    {
        owner = t;
    }

    public void itemStateChanged(ItemEvent e)
    {
        super.itemStateChanged(e);
        ServerDialog.updateIntegrationButton(owner, ServerDialog.getEdiIntegrationCombo(owner), ServerDialog.getEdiOptionsButton(owner));
    }
}
