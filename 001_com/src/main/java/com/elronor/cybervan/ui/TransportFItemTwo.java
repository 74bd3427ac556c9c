/*
 * Server-dialog As2HttpsTransport entry that sets its enabled state at initialize from the static
 * PartnerDialogBase.isPrimaryModeEnabled() check.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.ui.transport.As2HttpsTransport;

class TransportFItemTwo extends As2HttpsTransport {
    private final ServerConfigDialog dialog;

    TransportFItemTwo(ServerConfigDialog dialog, int id, int index, DocumentServer server, ServerConfigDialog ownerDialog) {
        // Every argument after the first passes to the superclass unchanged.
        super(id, index, server, ownerDialog);
        this.dialog = dialog;
    }

    protected void initialize() {
        setEnabled(PartnerDialogBase.isPrimaryModeEnabled());
    }
}
