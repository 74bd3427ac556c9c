/*
 * Button handler that asks the owning dialog's wizard to refresh, reaching the wizard through the
 * dialog's static accessor.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener3 implements ActionListener {
    private final UpdatePartnersDialog owner;

    RefreshActionListener3(UpdatePartnersDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ie) {
        UpdatePartnersDialog.getWizard(owner).refresh();
    }
}
