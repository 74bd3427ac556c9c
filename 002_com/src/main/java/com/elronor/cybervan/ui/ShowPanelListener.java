/*
 * Action listener that advances the export dialog's wizard to the next page each time it fires.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ShowPanelListener implements ActionListener {
    private final CertExportDialog panel;

    protected ShowPanelListener(CertExportDialog p) {
        panel = p;
    }

    public void actionPerformed(ActionEvent e) {
        panel.getWizard().showNext();
    }
}
