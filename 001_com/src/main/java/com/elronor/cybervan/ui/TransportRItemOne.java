/*
 * Partner-dialog HttpTransport2 entry that sets its enabled state at initialize from the static
 * PartnerDialogBase.isHttpEnabled() check.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.ui.transport.HttpTransport2;

class TransportRItemOne extends HttpTransport2 {
    private final PartnerDialogBase dialog;

    TransportRItemOne(PartnerDialogBase dialog, int id, int index, DocumentPartner partner, PartnerDialogBase ownerDialog) {
        // The partner and owner dialog pass to the superclass unchanged.
        super(id, index, partner, ownerDialog);
        this.dialog = dialog;
    }

    @Override
    protected void initialize() {
        setEnabled(PartnerDialogBase.isHttpEnabled());
    }
}
