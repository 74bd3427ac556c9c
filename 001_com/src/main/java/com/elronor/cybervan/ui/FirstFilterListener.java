/*
 * Combo box for a ServerConfigDialog. After the base item handling runs, it re-applies the
 * integration button state for the combo and button that ediIntegrationComboOf and
 * ediOptionsButtonOf return.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ItemEvent;

class FirstFilterListener extends com.elronor.ui.ValueComboBox {
    private final ServerConfigDialog owner;

    FirstFilterListener(final ServerConfigDialog p1) {
        this.owner = p1;
    }

    @Override
    public void itemStateChanged(final ItemEvent itemEvent) {
        super.itemStateChanged(itemEvent);
        ServerConfigDialog.applyIntegrationButton(this.owner, ServerConfigDialog.ediIntegrationComboOf(this.owner), ServerConfigDialog.ediOptionsButtonOf(this.owner));
    }
}
