/*
 * POP transport entry of the server configuration, with flag index 11599 and type code 1.
 * register() opens the POP dialog on the shared document and asks the parent to activate this
 * transport only when the dialog returns 0.
 */
package com.elronor.cybervan.ui.transport;

import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.document.ServerSettingsValidator;
import com.elronor.cybervan.ui.ServerConfigDialog;

public abstract class PopTransport extends SecureTransport {

    public PopTransport(int protocolIndex, int bitIndex, DocumentServer doc, ServerConfigDialog resources) {
        super(protocolIndex, bitIndex, resources, doc, 11599);
    }


    public int getTypeCode() {
        return 1;
    }


    public String getName() {
        return resourceBundle.getString("TRANSPORT_POP");
    }


    public void register() {
        ServerConfigDialog parent = (ServerConfigDialog) getResources();
        PopTransportDialog dialog = new PopTransportDialog(
                parent.getFrame(), parent, (DocumentServer)document);
        if (0 == dialog.showDialog()) {
            parent.activateTransport(this);
        }
    }


    public boolean isSupported() {
        ServerSettingsValidator checker = new ServerSettingsValidator((DocumentServer)document);
        // Supported when validatePopTransport() finds no errors.
        return checker.validatePopTransport().isEmpty();
    }


    public String toString() {
        // Indexes 1, 3 and 4 get a label, while AS2 at index 2 gets an empty string.
        return ProtocolLabels.getPopLabel(getProtocolIndex());
    }
}
