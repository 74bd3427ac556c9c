/*
 * Combo box for a ServerConfigDialog. After the base item handling runs, it re-applies the button
 * state for the combo from integrationTypeComboOf and the button from binaryOptionsButtonOf.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ItemEvent;

class ThirdFilterListener extends com.elronor.ui.ValueComboBox {
    private final ServerConfigDialog owner;

    ThirdFilterListener(final ServerConfigDialog p1) {
        this.owner = p1;
    }

    @Override
    public void itemStateChanged(final ItemEvent itemEvent) {
        super.itemStateChanged(itemEvent);
        ServerConfigDialog.applyIntegrationButton(this.owner, ServerConfigDialog.integrationTypeComboOf(this.owner), ServerConfigDialog.binaryOptionsButtonOf(this.owner));
        // Runs after that single-button update, so refreshIntegrationButtons sees the state just
        // applied.
        ServerConfigDialog.refreshIntegrationButtons(this.owner);
    }
}
