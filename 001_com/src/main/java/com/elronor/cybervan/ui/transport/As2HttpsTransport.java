/*
 * HTTPS transport entry of the server configuration, with flag index 11546 and type code 5.
 * Registering opens the HTTPS setup dialog on the shared document and activates this transport in
 * the parent only when the dialog returns 0.
 */
package com.elronor.cybervan.ui.transport;

import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.document.ServerSettingsValidator;
import com.elronor.cybervan.ui.ServerConfigDialog;

public abstract class As2HttpsTransport extends SecureTransport {

    public As2HttpsTransport(int protocolIndex, int bitIndex, DocumentServer doc, ServerConfigDialog resources) {
        super(protocolIndex, bitIndex, resources, doc, 11546);
    }


    public int getTypeCode() {
        return 5;
    }


    public String getName() {
        return resourceBundle.getString("HTTPS");
    }


    public void register() {
        ServerConfigDialog parent = (ServerConfigDialog) getResources();
        BundledHttpsTransportDialog dialog;
        dialog = new BundledHttpsTransportDialog(
                parent.getFrame(), parent, (DocumentServer)document);
        if (0 == dialog.showDialog()) {
            parent.activateTransport(this);
        }
    }


    public boolean isSupported() {
        ServerSettingsValidator checker = new ServerSettingsValidator((DocumentServer)document);
        // Supported only while validateBundledHttpsTransport() returns no errors.
        return checker.validateBundledHttpsTransport().isEmpty();
    }


    public String toString() {
        // Indexes 2, 3 and 4 map to the AS2, RosettaNet and ebXML HTTPS labels; any other index
        // gives an empty string.
        return ProtocolLabels.getHttpsLabel(getProtocolIndex());
    }
}
