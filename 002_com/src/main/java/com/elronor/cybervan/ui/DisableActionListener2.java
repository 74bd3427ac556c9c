/*
 * Forwards each action event to the activator dialog as postRequest(false); EnableActionListener
 * makes the same call with true.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisableActionListener2 implements ActionListener {
    DisableActionListener2(final ActivatorDialog dialog) {
        m_dialog = dialog;
    }

    public void actionPerformed(final ActionEvent actionEvent) {
        m_dialog.postRequest(false);
    }

    private final ActivatorDialog m_dialog;
}
