/*
 * Partner-dialog FtpTransport3 entry that sets its enabled state at initialize from the static
 * PartnerDialogBase.isFtpEnabled() check.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.ui.transport.FtpTransport3;

class TransportTItem extends FtpTransport3 {
    private final PartnerDialogBase dialog;

    TransportTItem(PartnerDialogBase dialog, int id, int index, DocumentPartner partner, PartnerDialogBase ownerDialog) {
        // The partner and owner dialog pass to the superclass unchanged.
        super(id, index, partner, ownerDialog);
        this.dialog = dialog;
    }

    @Override
    protected void initialize() {
        setEnabled(PartnerDialogBase.isFtpEnabled());
    }
}
