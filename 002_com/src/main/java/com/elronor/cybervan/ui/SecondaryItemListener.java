/*
 * Combo box whose item changes, after the default handling, update the button from
 * getXmlOptionsButton for the getXmlIntegrationCombo combo through ServerDialog's static helpers.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ValueComboBox;

import java.awt.event.ItemEvent;

class SecondaryItemListener extends ValueComboBox
{
    private final ServerDialog owner;

    SecondaryItemListener(ServerDialog t)
    {
        owner = t;
    }

    public void itemStateChanged(ItemEvent e)
    {
        super.itemStateChanged(e);
        ServerDialog.updateIntegrationButton(owner, ServerDialog.getXmlIntegrationCombo(owner), ServerDialog.getXmlOptionsButton(owner));
    }
}
