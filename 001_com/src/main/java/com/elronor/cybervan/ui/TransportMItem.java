/*
 * Server-dialog MqSeriesTransport2 entry that sets its enabled state at initialize from the static
 * PartnerDialogBase.isMessagingEnabled() check.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.ui.transport.MqSeriesTransport2;

class TransportMItem extends MqSeriesTransport2 {
    private final ServerConfigDialog dialog;

    TransportMItem(ServerConfigDialog dialog, int id, int index, DocumentServer server, ServerConfigDialog ownerDialog) {
        // Every argument after the first passes to the superclass unchanged.
        super(id, index, server, ownerDialog);
        this.dialog = dialog;
    }

    @Override
    protected void initialize() {
        setEnabled(PartnerDialogBase.isMessagingEnabled());
    }
}
