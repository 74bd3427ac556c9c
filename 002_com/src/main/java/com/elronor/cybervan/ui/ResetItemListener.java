/*
 * Combo box whose item changes, after the default handling, update the button from
 * getBinaryOptionsButton for the getBinaryIntegrationCombo combo and then refresh ServerDialog's
 * partner buttons.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ValueComboBox;

import java.awt.event.ItemEvent;

class ResetItemListener extends ValueComboBox
{
    private final ServerDialog owner;

    ResetItemListener(ServerDialog t)
    {
        owner = t;
    }

    public void itemStateChanged(ItemEvent e)
    {
        super.itemStateChanged(e);
        ServerDialog.updateIntegrationButton(owner, ServerDialog.getBinaryIntegrationCombo(owner), ServerDialog.getBinaryOptionsButton(owner));
        ServerDialog.updatePartnerButtons(owner);
    }
}
