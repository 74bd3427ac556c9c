/*
 * Reloads the activator dialog's communities when the server field loses focus after an edit, then
 * clears its modified flag, so leaving the field again without editing triggers no reload.
 */
package com.elronor.cybervan.ui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

class FocusOutListener implements FocusListener {
    FocusOutListener(final ActivatorDialog dialog) {
        m_dialog = dialog;
    }

    public void focusGained(final FocusEvent e) {
    }

    public void focusLost(final FocusEvent e) {
        if (e.getSource() == ActivatorDialog.getServerField(m_dialog) &&
                ActivatorDialog.getServerField(m_dialog).isModified()) {
            m_dialog.loadCommunities();
            ActivatorDialog.getServerField(m_dialog).setModified(false);
        }
    }

    private final ActivatorDialog m_dialog;
}
