/*
 * Action listener that steps the export dialog's wizard back one page when its button fires.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class RunActionListener implements ActionListener {
    private final CertExportDialog panel;

    protected RunActionListener(CertExportDialog p) {
        panel = p;
    }

    public void actionPerformed(ActionEvent e) {
        panel.getWizard().back();
    }
}
