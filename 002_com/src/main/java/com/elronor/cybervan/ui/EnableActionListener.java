/*
 * Forwards each action event to the activator dialog as postRequest(true), the counterpart of
 * DisableActionListener2.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EnableActionListener implements ActionListener {
    EnableActionListener(final ActivatorDialog dialog) {
        m_dialog = dialog;
    }

    public void actionPerformed(final ActionEvent actionEvent) {
        m_dialog.postRequest(true);
    }

    private final ActivatorDialog m_dialog;
}
