/*
 * SMTP transport entry of the server configuration, with flag index 11577 and type code 7.
 * register() opens the SMTP dialog over the shared document and activates this transport in the
 * parent only when the dialog returns 0.
 */
package com.elronor.cybervan.ui.transport;

import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.document.ServerSettingsValidator;
import com.elronor.cybervan.ui.ServerConfigDialog;

public abstract class SmtpTransport2 extends SecureTransport {

    public SmtpTransport2(int protocolIndex, int bitIndex, DocumentServer doc, ServerConfigDialog resources) {
        super(protocolIndex, bitIndex, resources, doc, 11577);
    }


    public int getTypeCode() {
        return 7;
    }


    public String getName() {
        return resourceBundle.getString("TRANSPORT_SMTP");
    }


    public void register() {
        ServerConfigDialog parent = (ServerConfigDialog) getResources();
        SmtpBundledTransportDialog dialog = new SmtpBundledTransportDialog(
                parent.getFrame(), parent, (DocumentServer)document);
        if (0 == dialog.showDialog()) {
            parent.activateTransport(this);
        }
    }


    public boolean isSupported() {
        ServerSettingsValidator checker = new ServerSettingsValidator((DocumentServer)document);
        // Supported when validateBundledSmtpTransport() reports no errors.
        return checker.validateBundledSmtpTransport().isEmpty();
    }


    public String toString() {
        // Indexes 1, 3 and 4 get a label, as for POP, while index 2 gives an empty string.
        return ProtocolLabels.getSmtpLabel(getProtocolIndex());
    }
}
