/*
 * HTTP transport for the secure web mailbox, with flag index 11605 and type code 4. register()
 * opens HttpIndirectPutGetDialog on the shared document and activates this transport in the parent
 * only when the dialog returns 0. It shares the TRANSPORT_HTTP name key with As2HttpTransport.
 */
package com.elronor.cybervan.ui.transport;

import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.document.ServerSettingsValidator;
import com.elronor.cybervan.ui.ServerConfigDialog;

public abstract class SecureWebMailboxHttpTransport extends SecureTransport {

    public SecureWebMailboxHttpTransport(int protocolIndex, int bitIndex, DocumentServer doc, ServerConfigDialog resources) {
        super(protocolIndex, bitIndex, resources, doc, 11605);
    }


    public int getTypeCode() {
        return 4;
    }


    public String getName() {
        return resourceBundle.getString("TRANSPORT_HTTP");
    }


    public void register() {
        ServerConfigDialog parent = (ServerConfigDialog) getResources();
        HttpIndirectPutGetDialog dialog = new HttpIndirectPutGetDialog(
                parent.getFrame(), parent, (DocumentServer)document);
        if (0 == dialog.showDialog()) {
            parent.activateTransport(this);
        }
    }


    public boolean isSupported() {
        ServerSettingsValidator checker = new ServerSettingsValidator((DocumentServer)document);
        // Supported when validateHttpTransport() reports no errors.
        return checker.validateHttpTransport().isEmpty();
    }


    public String toString() {
        // Labelled only for index 8; any other index gives an empty string.
        return ProtocolLabels.getSecureWebMailboxHttpLabel(getProtocolIndex());
    }
}
