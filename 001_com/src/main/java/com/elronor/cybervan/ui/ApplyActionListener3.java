/*
 * Button handler that moves the owning dialog's wizard to its next card, reaching the wizard
 * through the dialog's static accessor.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyActionListener3 implements ActionListener {
    private final UpdatePartnersDialog owner;

    ApplyActionListener3(UpdatePartnersDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ie) {
        UpdatePartnersDialog.getWizard(owner).nextCard();
    }
}
