package com.elronor.cybervan.ui;

import com.elronor.ui.ValueComboBox;

import java.awt.event.ItemEvent;

class PrimaryItemListener extends ValueComboBox
{
    private final TransportSupport owner;

    PrimaryItemListener(TransportSupport t)
    {
        owner = t;
    }

    public void itemStateChanged(ItemEvent e)
    {
        super.itemStateChanged(e);
        TransportSupport.updateIntegrationButton(owner, TransportSupport.getEdiIntegrationCombo(owner), TransportSupport.getEdiOptionsButton(owner));
    }
}
