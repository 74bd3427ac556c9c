/*
 * Action listener that moves the import dialog's wizard back to its previous page each time the
 * action fires.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class RunActionListener2 implements ActionListener {
    private final CertImportDialog panel;

    protected RunActionListener2(CertImportDialog p) {
        panel = p;
    }

    public void actionPerformed(ActionEvent e) {
        panel.getWizard().showPrevious();
    }
}
