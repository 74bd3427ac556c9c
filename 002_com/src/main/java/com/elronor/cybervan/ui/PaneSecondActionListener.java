/*
 * Calls the activator dialog's onClose on each action event; the event itself is never read.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PaneSecondActionListener implements ActionListener {
    PaneSecondActionListener(final ActivatorDialog dialog) {
        m_dialog = dialog;
    }

    public void actionPerformed(final ActionEvent actionEvent) {
        m_dialog.onClose();
    }

    private final ActivatorDialog m_dialog;
}
