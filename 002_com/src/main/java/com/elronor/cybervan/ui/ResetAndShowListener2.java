/*
 * On action, refreshes the import dialog's validation display and summary, and only after both
 * updates moves the wizard to the next page.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ResetAndShowListener2 implements ActionListener {
    private final CertImportDialog panel;

    protected ResetAndShowListener2(CertImportDialog p) {
        panel = p;
    }

    public void actionPerformed(ActionEvent e) {
        panel.showValidation();
        panel.updateSummary();
        panel.getWizard().showNext();
    }
}
