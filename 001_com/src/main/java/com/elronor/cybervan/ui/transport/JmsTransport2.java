/*
 * JMS transport entry of the server configuration, with flag index 11607 and type code 10.
 * register() opens the JMS dialog over the shared document and activates this transport in the
 * parent only when the dialog returns 0.
 */
package com.elronor.cybervan.ui.transport;

import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.document.ServerSettingsValidator;
import com.elronor.cybervan.ui.ServerConfigDialog;

public abstract class JmsTransport2 extends SecureTransport {

    public JmsTransport2(int protocolIndex, int bitIndex, DocumentServer doc, ServerConfigDialog resources) {
        super(protocolIndex, bitIndex, resources, doc, 11607);
    }


    public int getTypeCode() {
        return 10;
    }


    public String getName() {
        return resourceBundle.getString("JMS");
    }


    public void register() {
        ServerConfigDialog parent = (ServerConfigDialog) getResources();
        JmsTransportDialog dialog = new JmsTransportDialog(
                parent.getFrame(), parent, (DocumentServer)document);
        if (0 == dialog.showDialog()) {
            parent.activateTransport(this);
        }
    }


    public boolean isSupported() {
        ServerSettingsValidator checker = new ServerSettingsValidator((DocumentServer)document);
        // Supported when validateJmsTransport() reports no errors.
        return checker.validateJmsTransport().isEmpty();
    }


    public String toString() {
        // Labelled only for index 6, the same index that carries the MQSeries label.
        return ProtocolLabels.getSecureJmsLabel(getProtocolIndex());
    }
}
