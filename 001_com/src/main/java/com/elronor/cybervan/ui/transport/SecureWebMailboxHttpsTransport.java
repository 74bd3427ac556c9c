/*
 * HTTPS transport for the secure web mailbox, with flag index 11606 and type code 6. register()
 * opens HttpsIndirectPutGetDialog on the shared document and activates this transport in the
 * parent only on a return of 0. Its name key HTTPS is the same one As2HttpsTransport uses.
 */
package com.elronor.cybervan.ui.transport;

import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.document.ServerSettingsValidator;
import com.elronor.cybervan.ui.ServerConfigDialog;

public abstract class SecureWebMailboxHttpsTransport extends SecureTransport {

    public SecureWebMailboxHttpsTransport(int protocolIndex, int bitIndex, DocumentServer doc, ServerConfigDialog resources) {
        super(protocolIndex, bitIndex, resources, doc, 11606);
    }


    public int getTypeCode() {
        return 6;
    }


    public String getName() {
        return resourceBundle.getString("HTTPS");
    }


    public void register() {
        ServerConfigDialog parent = (ServerConfigDialog) getResources();
        HttpsIndirectPutGetDialog dialog = new HttpsIndirectPutGetDialog(
                parent.getFrame(), parent, (DocumentServer)document);
        if (0 == dialog.showDialog()) {
            parent.activateTransport(this);
        }
    }


    public boolean isSupported() {
        ServerSettingsValidator checker = new ServerSettingsValidator((DocumentServer)document);
        // Supported when validateHttpsTransport() reports no errors.
        return checker.validateHttpsTransport().isEmpty();
    }


    public String toString() {
        // Only index 8 yields a label; other indexes give an empty string.
        return ProtocolLabels.getSecureWebMailboxHttpsLabel(getProtocolIndex());
    }
}
