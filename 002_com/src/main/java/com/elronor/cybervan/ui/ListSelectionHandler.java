/*
 * Recomputes the recovery dialog's reprocess state on every selection change, including
 * intermediate events fired while the selection is still adjusting.
 */
package com.elronor.cybervan.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ListSelectionHandler implements ListSelectionListener {
    ListSelectionHandler(final RecoveryDialog dialog) {
        m_dialog = dialog;
    }

    public void valueChanged(final ListSelectionEvent listSelectionEvent) {
        RecoveryDialog.refreshReprocessState(m_dialog);
    }

    private final RecoveryDialog m_dialog;
}
