/*
 * Partner-dialog JmsTransport3 entry that sets its enabled state at initialize from the static
 * PartnerDialogBase.isMessagingEnabled() check.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.ui.transport.JmsTransport3;

class TransportWItem extends JmsTransport3 {
    private final PartnerDialogBase dialog;

    TransportWItem(PartnerDialogBase dialog, int id, int index, DocumentPartner partner, PartnerDialogBase ownerDialog) {
        // The partner and owner dialog pass to the superclass unchanged.
        super(id, index, partner, ownerDialog);
        this.dialog = dialog;
    }

    @Override
    protected void initialize() {
        setEnabled(PartnerDialogBase.isMessagingEnabled());
    }
}
