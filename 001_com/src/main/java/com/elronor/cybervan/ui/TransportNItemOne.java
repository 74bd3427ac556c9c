/*
 * Server-dialog PopTransport entry that sets its enabled state at initialize from the static
 * PartnerDialogBase.isMailEnabled() check.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.ui.transport.PopTransport;

class TransportNItemOne extends PopTransport {
    private final ServerConfigDialog dialog;

    TransportNItemOne(ServerConfigDialog dialog, int id, int index, DocumentServer server, ServerConfigDialog ownerDialog) {
        // Every argument after the first passes to the superclass unchanged.
        super(id, index, server, ownerDialog);
        this.dialog = dialog;
    }

    protected void initialize() {
        setEnabled(PartnerDialogBase.isMailEnabled());
    }
}
