/*
 * Server-dialog JmsTransport2 entry that sets its enabled state at initialize from the static
 * PartnerDialogBase.isMessagingEnabled() check.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.ui.transport.JmsTransport2;

class TransportLItem extends JmsTransport2 {
    private final ServerConfigDialog dialog;

    TransportLItem(ServerConfigDialog dialog, int id, int index, DocumentServer server, ServerConfigDialog ownerDialog) {
        // Every argument after the first passes to the superclass unchanged.
        super(id, index, server, ownerDialog);
        this.dialog = dialog;
    }

    @Override
    protected void initialize() {
        setEnabled(PartnerDialogBase.isMessagingEnabled());
    }
}
