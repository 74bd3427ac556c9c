/*
 * Partner-dialog SecureHttpTransport entry that sets its enabled state at initialize from the
 * static PartnerDialogBase.isWebMailboxEnabled() check.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.ui.transport.SecureHttpTransport;

class TransportUItem extends SecureHttpTransport {
    private final PartnerDialogBase dialog;

    TransportUItem(PartnerDialogBase dialog, int id, int index, DocumentPartner partner, PartnerDialogBase ownerDialog) {
        // The partner and owner dialog pass to the superclass unchanged.
        super(id, index, partner, ownerDialog);
        this.dialog = dialog;
    }

    @Override
    protected void initialize() {
        setEnabled(PartnerDialogBase.isWebMailboxEnabled());
    }
}
