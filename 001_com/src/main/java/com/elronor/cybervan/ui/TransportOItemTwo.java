/*
 * Server-dialog SmtpTransport2 entry that sets its enabled state at initialize from the static
 * PartnerDialogBase.isPrimaryModeEnabled() check.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.ui.transport.SmtpTransport2;

class TransportOItemTwo extends SmtpTransport2 {
    private final ServerConfigDialog dialog;

    TransportOItemTwo(ServerConfigDialog dialog, int id, int index, DocumentServer server, ServerConfigDialog ownerDialog) {
        // Every argument after the first passes to the superclass unchanged.
        super(id, index, server, ownerDialog);
        this.dialog = dialog;
    }

    protected void initialize() {
        setEnabled(PartnerDialogBase.isPrimaryModeEnabled());
    }
}
