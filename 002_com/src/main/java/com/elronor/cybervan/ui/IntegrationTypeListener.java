/*
 * Switches a CardLayout panel to the card named by the integration type combo's selected item
 * whenever an item becomes selected.
 */
package com.elronor.cybervan.ui;

import java.awt.CardLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

class IntegrationTypeListener implements ItemListener
{

    IntegrationTypeListener(ServerDialog serverdialog, CardLayout cardlayout, JPanel jpanel)
    {
        owner = serverdialog;
        cardLayout = cardlayout;
        panel = jpanel;
    }

    public void itemStateChanged(ItemEvent itemevent)
    {
        // State change 1 is ItemEvent.SELECTED, so the deselect event that comes with each switch
        // is ignored.
        if(itemevent.getStateChange() == 1)
            cardLayout.show(panel, (String)ServerDialog.getIntegrationTypeCombo(owner).getSelectedItem());
    }

    private final ServerDialog owner;
    private final CardLayout cardLayout;
    private final JPanel panel;
}
