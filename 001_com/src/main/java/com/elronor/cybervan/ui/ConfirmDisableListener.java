/*
 * Records a declined answer on the owning dialog, then closes it; the flag is set first so it is
 * in place before the dialog closes.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmDisableListener implements ActionListener {
    private final UpdatePartnersDialog owner;

    ConfirmDisableListener(UpdatePartnersDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ie) {
        UpdatePartnersDialog.setAccepted(owner, false);
        owner.cancelAndClose();
    }
}
