/*
 * Partner-dialog FileSystemTransport2 entry that sets its enabled state at initialize from the
 * static PartnerDialogBase.isFileEnabled() check.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.ui.transport.FileSystemTransport2;

class TransportSItem extends FileSystemTransport2 {
    private final PartnerDialogBase dialog;

    TransportSItem(PartnerDialogBase dialog, int id, int index, DocumentPartner partner, PartnerDialogBase ownerDialog) {
        // The partner and owner dialog pass to the superclass unchanged.
        super(id, index, partner, ownerDialog);
        this.dialog = dialog;
    }

    @Override
    protected void initialize() {
        setEnabled(PartnerDialogBase.isFileEnabled());
    }
}
