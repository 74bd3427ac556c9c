package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The View button of the certificate roots dialog opens the selected root in a viewer.
 */
class PanelCommandListener implements ActionListener {
    private final CertRootsDialog owner;

    PanelCommandListener(CertRootsDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        owner.viewSelected();
    }
}
