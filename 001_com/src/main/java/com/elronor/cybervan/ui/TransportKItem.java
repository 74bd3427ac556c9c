/*
 * Server-dialog SecureWebMailboxHttpTransport entry that sets its enabled state at initialize from
 * the static PartnerDialogBase.isWebMailboxEnabled() check.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.ui.transport.SecureWebMailboxHttpTransport;

class TransportKItem extends SecureWebMailboxHttpTransport {
    private final ServerConfigDialog dialog;

    TransportKItem(ServerConfigDialog dialog, int id, int index, DocumentServer server, ServerConfigDialog ownerDialog) {
        // Every argument after the first passes to the superclass unchanged.
        super(id, index, server, ownerDialog);
        this.dialog = dialog;
    }

    protected void initialize() {
        setEnabled(PartnerDialogBase.isWebMailboxEnabled());
    }
}
