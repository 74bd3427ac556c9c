/*
 * Server-dialog SecureWebMailboxHttpsTransport entry that sets its enabled state at initialize
 * from the static PartnerDialogBase.isWebMailboxEnabled() check.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.ui.transport.SecureWebMailboxHttpsTransport;

class TransportJItem extends SecureWebMailboxHttpsTransport {
    private final ServerConfigDialog dialog;

    TransportJItem(ServerConfigDialog dialog, int id, int index, DocumentServer server, ServerConfigDialog ownerDialog) {
        // Every argument after the first passes to the superclass unchanged.
        super(id, index, server, ownerDialog);
        this.dialog = dialog;
    }

    protected void initialize() {
        setEnabled(PartnerDialogBase.isWebMailboxEnabled());
    }
}
