package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Back button of the certificate export wizard. (The 002 copy of RunActionListener did this job;
 * the built RunActionListener of the same name is PartnerDialogBase's.)
 */
class ExportBackListener implements ActionListener {
    private final CertExportDialog panel;

    ExportBackListener(CertExportDialog p) {
        panel = p;
    }

    public void actionPerformed(ActionEvent e) {
        // Moves the export wizard back one step; nothing else is run.
        panel.getWizard().showPrevious();
    }
}
