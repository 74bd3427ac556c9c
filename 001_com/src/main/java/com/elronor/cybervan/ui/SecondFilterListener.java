/*
 * Combo box for a ServerConfigDialog. After the base item handling runs, it re-applies the
 * integration button state for the combo and button that xmlIntegrationComboOf and
 * xmlOptionsButtonOf return.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ItemEvent;

class SecondFilterListener extends com.elronor.ui.ValueComboBox {
    private final ServerConfigDialog owner;

    SecondFilterListener(final ServerConfigDialog p1) {
        this.owner = p1;
    }

    @Override
    public void itemStateChanged(final ItemEvent itemEvent) {
        super.itemStateChanged(itemEvent);
        ServerConfigDialog.applyIntegrationButton(this.owner, ServerConfigDialog.xmlIntegrationComboOf(this.owner), ServerConfigDialog.xmlOptionsButtonOf(this.owner));
    }
}
