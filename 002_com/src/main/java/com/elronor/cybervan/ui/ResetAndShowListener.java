/*
 * On action, refreshes the export dialog's validation display and summary before the wizard shows
 * the next page, so both updates happen first.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ResetAndShowListener implements ActionListener {
    private final CertExportDialog panel;

    protected ResetAndShowListener(CertExportDialog p) {
        panel = p;
    }

    public void actionPerformed(ActionEvent e) {
        panel.showValidation();
        panel.updateSummary();
        panel.getWizard().showNext();
    }
}
