/*
 * Partner-dialog MqSeriesTransport3 entry that sets its enabled state at initialize from the
 * static PartnerDialogBase.isMessagingEnabled() check.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.ui.transport.MqSeriesTransport3;

class TransportXItem extends MqSeriesTransport3 {
    private final PartnerDialogBase dialog;

    TransportXItem(PartnerDialogBase dialog, int id, int index, DocumentPartner partner, PartnerDialogBase ownerDialog) {
        // The partner and owner dialog pass to the superclass unchanged.
        super(id, index, partner, ownerDialog);
        this.dialog = dialog;
    }

    @Override
    protected void initialize() {
        setEnabled(PartnerDialogBase.isMessagingEnabled());
    }
}
