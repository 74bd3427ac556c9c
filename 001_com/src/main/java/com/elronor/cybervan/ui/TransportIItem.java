/*
 * Server-dialog FtpTransport2 entry that sets its enabled state at initialize from the static
 * PartnerDialogBase.isFtpEnabled() check.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.ui.transport.FtpTransport2;

class TransportIItem extends FtpTransport2 {
    private final ServerConfigDialog dialog;

    TransportIItem(ServerConfigDialog dialog, int id, int index, DocumentServer server, ServerConfigDialog ownerDialog) {
        // Every argument after the first passes to the superclass unchanged.
        super(id, index, server, ownerDialog);
        this.dialog = dialog;
    }

    protected void initialize() {
        setEnabled(PartnerDialogBase.isFtpEnabled());
    }
}
