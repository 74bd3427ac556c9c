/*
 * MQSeries transport entry of the server configuration, with flag index 11579 and type code 8.
 * register() opens the MQ dialog on the shared document and activates this transport in the parent
 * only when the dialog returns 0.
 */
package com.elronor.cybervan.ui.transport;

import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.document.ServerSettingsValidator;
import com.elronor.cybervan.ui.ServerConfigDialog;

public abstract class MqSeriesTransport2 extends SecureTransport {

    public MqSeriesTransport2(int protocolIndex, int bitIndex, DocumentServer doc, ServerConfigDialog resources) {
        super(protocolIndex, bitIndex, resources, doc, 11579);
    }


    public int getTypeCode() {
        return 8;
    }


    public String getName() {
        return resourceBundle.getString("TRANSPORT_MQSERIES");
    }


    public void register() {
        ServerConfigDialog parent = (ServerConfigDialog) getResources();
        MqTransportDialog dialog = new MqTransportDialog(
                parent.getFrame(), parent, (DocumentServer)document);
        if (0 == dialog.showDialog()) {
            parent.activateTransport(this);
        }
    }


    public boolean isSupported() {
        ServerSettingsValidator checker = new ServerSettingsValidator((DocumentServer)document);
        // Supported when validateMqTransport() reports no errors.
        return checker.validateMqTransport().isEmpty();
    }


    public String toString() {
        // Only index 6 yields a label; the JMS label uses that index too, and any other index
        // gives an empty string.
        return ProtocolLabels.getMqSeriesLabel(getProtocolIndex());
    }
}
