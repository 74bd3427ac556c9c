package com.elronor.cybervan.ui;

import com.elronor.ui.ValueComboBox;

import java.awt.event.ItemEvent;

class SecondaryItemListener extends ValueComboBox
{
    private final TransportSupport owner;

    SecondaryItemListener(TransportSupport t)
    {
        owner = t;
    }

    public void itemStateChanged(ItemEvent e)
    {
        super.itemStateChanged(e);
        TransportSupport.updateIntegrationButton(owner, TransportSupport.getXmlIntegrationCombo(owner), TransportSupport.getXmlOptionsButton(owner));
    }
}
