/*
 * Partner-dialog HttpsTransport entry that sets its enabled state at initialize from the static
 * PartnerDialogBase.isHttpEnabled() check.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.ui.transport.HttpsTransport;

class TransportQItemOne extends HttpsTransport {
    private final PartnerDialogBase dialog;

    TransportQItemOne(PartnerDialogBase dialog, int id, int index, DocumentPartner partner, PartnerDialogBase ownerDialog) {
        // The partner and owner dialog pass to the superclass unchanged.
        super(id, index, partner, ownerDialog);
        this.dialog = dialog;
    }

    protected void initialize() {
        setEnabled(PartnerDialogBase.isHttpEnabled());
    }
}
