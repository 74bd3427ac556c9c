/*
 * Partner-dialog PlainHttpTransport entry that sets its enabled state at initialize from the
 * static PartnerDialogBase.isWebMailboxEnabled() check.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.ui.transport.PlainHttpTransport;

class TransportVItem extends PlainHttpTransport {
    private final PartnerDialogBase dialog;

    TransportVItem(PartnerDialogBase dialog, int id, int index, DocumentPartner partner, PartnerDialogBase ownerDialog) {
        // The partner and owner dialog pass to the superclass unchanged.
        super(id, index, partner, ownerDialog);
        this.dialog = dialog;
    }

    @Override
    protected void initialize() {
        setEnabled(PartnerDialogBase.isWebMailboxEnabled());
    }
}
