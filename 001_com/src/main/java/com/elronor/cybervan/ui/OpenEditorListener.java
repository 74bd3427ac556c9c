/*
 * Opens the settings dialog for the integration type in the selected partner table row, passing
 * the owner's document, the format, the document value keyed 11264 and, for BINARY, the selected
 * partner key. Column 1 of the row holds the type label, which is compared with the owner's static
 * labels through its collator.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JDialog;

class OpenEditorListener implements ActionListener {
    private final ServerConfigDialog owner;
    private JDialog dialog;
    private String format;

    OpenEditorListener(ServerConfigDialog owner, JDialog dialog, String format) {
        this.owner = owner;
        this.dialog = dialog;
        this.format = format;
    }

    public void actionPerformed(ActionEvent ae) {
        int selected = owner.partnerTable.getSelectedRow();
        // With no row selected the index is -1 and the click does nothing.
        if (-1 != selected) {
            Vector currentVector = owner.partnerTable.getRow(selected);
            String typicalName = owner.document.getValue(11264);
            String selectedName = null;
            if (format.equals("BINARY")) {
                selectedName = owner.selectedPartnerKey();
            }
            // The cast expects column 1 to hold a String; any other element type throws
            // ClassCastException.
            String type = (String)currentVector.elementAt(1);
            if (owner.collator.equals(type, ServerConfigDialog.ibmMqLabel)) {
                new MqDialog(owner.getFrame(),
                               this.dialog, owner.document, this.format, typicalName, selectedName).showDialog();
            }
            // A type matching none of the four labels opens nothing.
            if (owner.collator.equals(type, ServerConfigDialog.jmsLabel)) {
                new JmsSettingsDialog(owner.getFrame(), this.dialog, owner.document, this.format, typicalName, selectedName).showDialog();
            } else if (owner.collator.equals(type, ServerConfigDialog.ftpIntegrationLabel)) {
                new FtpSettingsDialog(owner.getFrame(), this.dialog, owner.document, this.format, typicalName, selectedName).showDialog();
            } else if (owner.collator.equals(type, ServerConfigDialog.postProcessingLabel)) {
                // Post-processing here always uses the BINARY title, whatever the format.
                new PostProcessDialog(owner.getFrame(), this.dialog, owner.document, this.format, typicalName, selectedName,
                                        BaseDialog.bundle.getString("DLG_POST_PROC_BINARY_TITLE")).showDialog();
            }
        }
    }
}
