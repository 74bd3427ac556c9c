/*
 * Partner-dialog SmtpTransport3 entry that sets its enabled state at initialize from the static
 * PartnerDialogBase.isMailEnabled() check.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.ui.transport.SmtpTransport3;

class TransportZItemOne extends SmtpTransport3 {
    private final PartnerDialogBase dialog;

    TransportZItemOne(PartnerDialogBase dialog, int id, int index, DocumentPartner partner, PartnerDialogBase ownerDialog) {
        // The partner and owner dialog pass to the superclass unchanged.
        super(id, index, partner, ownerDialog);
        this.dialog = dialog;
    }

    protected void initialize() {
        setEnabled(PartnerDialogBase.isMailEnabled());
    }
}
