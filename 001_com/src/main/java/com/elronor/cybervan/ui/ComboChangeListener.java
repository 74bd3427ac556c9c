package com.elronor.cybervan.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Enables or disables the CRL controls whenever the "use CRLs" check box changes.
 */
class ComboChangeListener implements ItemListener {
    ComboChangeListener(CrlDialog dialog) {
        this.dialog = dialog;
    }

    public void itemStateChanged(ItemEvent evt) {
        CrlDialog.refreshControls(dialog);
    }

    private final CrlDialog dialog;
}
