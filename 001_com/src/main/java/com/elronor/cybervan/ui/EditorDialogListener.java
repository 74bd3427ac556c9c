/*
 * Opens the settings dialog for an integration type chosen by button, passing the owner's
 * document, the format, the document value keyed 11264 and, for BINARY, the selected partner key.
 * The button's name picks the dialog, matched through the owner's collator.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ValueButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

class EditorDialogListener implements ActionListener {
    private final ServerConfigDialog owner;
    private JDialog dialog;
    private String format;

    EditorDialogListener(ServerConfigDialog owner, JDialog dialog, String format) {
        this.owner = owner;
        this.dialog = dialog;
        this.format = format;
    }

    public void actionPerformed(ActionEvent ae) {
        Object source = ae.getSource();
        // Read once per click and handed to whichever settings dialog opens.
        String typicalName = owner.document.getValue(11264);
        String selectedName = null;
        // Only the BINARY format passes a partner key; every other format passes null.
        if (format.equals("BINARY")) {
            selectedName = owner.selectedPartnerKey();
        }
        // A click from any component other than a ValueButton opens nothing.
        if (source instanceof ValueButton) {
            String name = ((ValueButton)source).getName();
            if (owner.collator.equals(name, "MQ")) {
                new MqDialog(owner.getFrame(), this.dialog, owner.document, this.format, typicalName, selectedName).showDialog();
            } else if (owner.collator.equals(name, "FTP")) {
                new FtpSettingsDialog(owner.getFrame(),
                            this.dialog, owner.document, this.format, typicalName, selectedName).showDialog();
            }
            // A name matching none of MQ, FTP, JMS or POST_PROC_INTEGRATION opens nothing.
            if (owner.collator.equals(name, "JMS")) {
                new JmsSettingsDialog(owner.getFrame(), this.dialog, owner.document, this.format, typicalName, selectedName).showDialog();
            } else if (owner.collator.equals(name, "POST_PROC_INTEGRATION")) {
                // Post-processing takes its title from the shared bundle: the EDI title for EDI,
                // and the XML title for every other format, BINARY included.
                if (format.equals("EDI")) {
                    new PostProcessDialog(owner.getFrame(), this.dialog, owner.document, this.format, typicalName, selectedName,
                                        BaseDialog.bundle.getString("DLG_POST_PROC_EDI_TITLE")).showDialog();
                } else {
                    new PostProcessDialog(owner.getFrame(), this.dialog, owner.document, this.format, typicalName, selectedName,
                                        BaseDialog.bundle.getString("DLG_POST_PROC_XML_TITLE")).showDialog();
                }
            }
        }
    }
}
