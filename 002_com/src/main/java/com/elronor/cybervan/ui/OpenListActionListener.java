/*
 * Creates a HyFinishAction for the recovery dialog on each action event and starts it. The static
 * getOwner returns the dialog held by a given listener, so each event starts its own separate
 * action.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenListActionListener implements ActionListener {
    OpenListActionListener(final RecoveryDialog dialog) {
        m_dialog = dialog;
    }

    public void actionPerformed(final ActionEvent actionEvent) {
        final HyFinishAction action = new HyFinishAction(this, m_dialog);
        action.start();
    }

    static RecoveryDialog getOwner(final OpenListActionListener outer) {
        return outer.m_dialog;
    }

    private final RecoveryDialog m_dialog;
}
