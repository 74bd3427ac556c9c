/*
 * Filesystem transport entry of the server configuration, with flag index 11603 and type code 9.
 * Registering opens a directory transport dialog on the shared document and, when that dialog
 * returns 0, asks the parent ServerConfigDialog to activate this transport.
 */
package com.elronor.cybervan.ui.transport;

import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.document.ServerSettingsValidator;
import com.elronor.cybervan.ui.ServerConfigDialog;

public abstract class FileSystemTransport extends SecureTransport {

    public FileSystemTransport(int protocolIndex, int bitIndex, DocumentServer doc, ServerConfigDialog resources) {
        super(protocolIndex, bitIndex, resources, doc, 11603);
    }


    public int getTypeCode() {
        return 9;
    }


    public String getName() {
        return resourceBundle.getString("TRANSPORT_FILESYSTEM");
    }


    public void register() {
        ServerConfigDialog parent = (ServerConfigDialog) getResources();
        DirectoryTransportDialog dialog = new DirectoryTransportDialog(
                parent.getFrame(), parent, (DocumentServer)document);
        if (0 == dialog.showDialog()) {
            parent.activateTransport(this);
        }
    }


    public boolean isSupported() {
        ServerSettingsValidator checker = new ServerSettingsValidator((DocumentServer)document);
        // Supported only when validateFilesysTransport() finds no errors.
        return checker.validateFilesysTransport().isEmpty();
    }


    public String toString() {
        // Only protocol index 7 has a label; every other index gives an empty string.
        return ProtocolLabels.getSecureFilesystemLabel(getProtocolIndex());
    }
}
