/*
 * Closes the recovery dialog on each action event by calling closeDialog with false; the event
 * itself is not read.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListActionListener implements ActionListener {
    CancelListActionListener(final RecoveryDialog dialog) {
        m_dialog = dialog;
    }

    public void actionPerformed(final ActionEvent actionEvent) {
        m_dialog.closeDialog(false);
    }

    private final RecoveryDialog m_dialog;
}
