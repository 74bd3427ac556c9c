/*
 * Calls the activator dialog's saveAndClose on each action event, discarding its result and never
 * reading the event.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PaneFirstActionListener implements ActionListener {
    PaneFirstActionListener(final ActivatorDialog dialog) {
        m_dialog = dialog;
    }

    public void actionPerformed(final ActionEvent actionEvent) {
        m_dialog.saveAndClose();
    }

    private final ActivatorDialog m_dialog;
}
