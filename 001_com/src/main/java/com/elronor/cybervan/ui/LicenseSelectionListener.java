package com.elronor.cybervan.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * A new protocol choice in the add transport dialog refills the type combo and the OK state.
 */
class LicenseSelectionListener implements ItemListener {
    private final AddTransportDialog dialog;

    LicenseSelectionListener(AddTransportDialog dialog) {
        this.dialog = dialog;
    }

    public void itemStateChanged(ItemEvent event) {
        if (event.getStateChange() == ItemEvent.SELECTED) {
            AddTransportDialog.refreshTypesOf(dialog);
        }
    }
}
