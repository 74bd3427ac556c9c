/*
 * Cancels the request dialog's client on each action event; when the dialog has no client, the
 * event does nothing.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NullableActionListener implements ActionListener {
    NullableActionListener(final PostRequestDialog panel) {
        m_panel = panel;
    }

    public void actionPerformed(final ActionEvent actionEvent) {
        if (PostRequestDialog.getClient(m_panel) != null)
            PostRequestDialog.getClient(m_panel).cancel();
    }

    private final PostRequestDialog m_panel;
}
