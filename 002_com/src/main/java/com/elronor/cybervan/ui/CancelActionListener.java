/*
 * Closes the batch partner wizard on each action event by calling closeDialog with false; the
 * event itself is not read.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class CancelActionListener implements ActionListener {
    protected CancelActionListener(final BatchPartnerWizard dialog) {
        m_dialog = dialog;
    }

    public void actionPerformed(final ActionEvent actionEvent) {
        m_dialog.closeDialog(false);
    }

    private final BatchPartnerWizard m_dialog;
}
