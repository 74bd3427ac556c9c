/*
 * Keeps a card panel in step with the owner's integration combo box: when an item becomes
 * selected, the card whose name equals the combo's selected text is shown.
 */
package com.elronor.cybervan.ui;

import java.awt.CardLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

class CardSwitchListener implements ItemListener {
    private final CardLayout cardLayout;
    private final JPanel cardPanel;
    private final ServerConfigDialog owner;

    CardSwitchListener(ServerConfigDialog owner, CardLayout newLayout, JPanel view) {
        this.owner = owner;
        cardLayout = newLayout;
        cardPanel = view;
    }

    public void itemStateChanged(ItemEvent ie) {
        // The deselection event for the old item is ignored, and only the new selection triggers
        // the switch.
        if (ie.getStateChange() == ItemEvent.SELECTED)
            cardLayout.show(cardPanel, (String)owner.integrateWithCombo.getSelectedItem());
    }
}
