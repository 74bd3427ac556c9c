/*
 * HTTP transport entry of the server configuration, with flag index 11545 and type code 3.
 * Registering opens a setup dialog on the shared document and activates this transport in the
 * parent only when that dialog returns 0.
 */
package com.elronor.cybervan.ui.transport;

import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.document.ServerSettingsValidator;
import com.elronor.cybervan.ui.ServerConfigDialog;

public abstract class As2HttpTransport extends SecureTransport {

    public As2HttpTransport(int protocolIndex, int bitIndex, DocumentServer doc, ServerConfigDialog resources) {
        super(protocolIndex, bitIndex, resources, doc, 11545);
    }


    public int getTypeCode() {
        return 3;
    }


    public String getName() {
        return resourceBundle.getString("TRANSPORT_HTTP");
    }


    public void register() {
        ServerConfigDialog parent = (ServerConfigDialog) getResources();
        BundledHttpMessageDialog dialog = new BundledHttpMessageDialog(
                parent.getFrame(), parent, (DocumentServer)document);
        if (0 == dialog.showDialog()) {
            parent.activateTransport(this);
        }
    }


    public boolean isSupported() {
        ServerSettingsValidator checker = new ServerSettingsValidator((DocumentServer)document);
        // An empty error list from validateReservedTransport() means the transport is supported.
        return checker.validateReservedTransport().isEmpty();
    }


    public String toString() {
        // Only indexes 2, 3 and 4 get a label; index 1 or 5, for example, yields an empty string.
        return ProtocolLabels.getHttpLabel(getProtocolIndex());
    }
}
