/*
 * Creates a HnRefreshAction for the activator dialog on each action event and starts it. The
 * static getOwner returns the dialog held by a given listener, and repeated events start separate
 * actions.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenPaneActionListener implements ActionListener {
    OpenPaneActionListener(final ActivatorDialog dialog) {
        m_dialog = dialog;
    }

    public void actionPerformed(final ActionEvent actionEvent) {
        final HnRefreshAction action = new HnRefreshAction(this, m_dialog);
        action.start();
    }

    static ActivatorDialog getOwner(final OpenPaneActionListener outer) {
        return outer.m_dialog;
    }

    private final ActivatorDialog m_dialog;
}
