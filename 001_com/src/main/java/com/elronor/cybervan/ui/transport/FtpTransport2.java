/*
 * FTP transport entry of the server configuration, with flag index 11544 and type code 2.
 * register() shows the FTP dialog over the shared document and activates this transport in the
 * parent dialog only on a return value of 0.
 */
package com.elronor.cybervan.ui.transport;

import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.document.ServerSettingsValidator;
import com.elronor.cybervan.ui.ServerConfigDialog;

public abstract class FtpTransport2 extends SecureTransport {

    public FtpTransport2(int protocolIndex, int bitIndex, DocumentServer doc, ServerConfigDialog resources) {
        super(protocolIndex, bitIndex, resources, doc, 11544);
    }


    public int getTypeCode() {
        return 2;
    }


    public String getName() {
        return resourceBundle.getString("TRANSPORT_FTP");
    }


    public void register() {
        ServerConfigDialog parent = (ServerConfigDialog) getResources();
        FtpTransportDialog dialog = new FtpTransportDialog(
                parent.getFrame(), parent, (DocumentServer)document);
        if (0 == dialog.showDialog()) {
            parent.activateTransport(this);
        }
    }


    public boolean isSupported() {
        ServerSettingsValidator checker = new ServerSettingsValidator((DocumentServer)document);
        // Supported while validateFtpTransport() reports no errors.
        return checker.validateFtpTransport().isEmpty();
    }


    public String toString() {
        // Labelled only for protocol index 5; every other index produces an empty string.
        return ProtocolLabels.getSecureFtpLabel(getProtocolIndex());
    }
}
