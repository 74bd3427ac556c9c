package com.elronor.cybervan.ui;

import com.elronor.ui.ValueComboBox;

import java.awt.event.ItemEvent;

class ResetItemListener extends ValueComboBox
{
    private final TransportSupport owner;

    ResetItemListener(TransportSupport t)
    {
        owner = t;
    }

    public void itemStateChanged(ItemEvent e)
    {
        super.itemStateChanged(e);
        TransportSupport.updateIntegrationButton(owner, TransportSupport.getBinaryIntegrationCombo(owner), TransportSupport.getBinaryOptionsButton(owner));
        TransportSupport.updatePartnerButtons(owner);
    }
}
