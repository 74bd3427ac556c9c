/*
 * Creates a HzFinishAction for the recovery dialog on each action event and starts it. The static
 * getOwner returns the dialog held by a given listener, and repeated events start separate
 * actions.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenSecondListActionListener implements ActionListener {
    OpenSecondListActionListener(final RecoveryDialog dialog) {
        m_dialog = dialog;
    }

    public void actionPerformed(final ActionEvent actionEvent) {
        final HzFinishAction action = new HzFinishAction(this, m_dialog);
        action.start();
    }

    static RecoveryDialog getOwner(final OpenSecondListActionListener outer) {
        return outer.m_dialog;
    }

    private final RecoveryDialog m_dialog;
}
