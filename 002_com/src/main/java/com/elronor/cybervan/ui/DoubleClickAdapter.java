/*
 * Applies a partner move on a double-click in the move dialog's list, closing the dialog only when
 * applyMoveOf returns true.
 */
package com.elronor.cybervan.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickAdapter extends MouseAdapter {
    DoubleClickAdapter(final MovePartnerDialog dialog) {
        m_dialog = dialog;
    }

    public void mouseClicked(final MouseEvent e) {
        // locationToIndex returns -1 only for an empty list, so any double-click on a non-empty
        // list counts.
        final int index = MovePartnerDialog.getPartnerList(m_dialog).locationToIndex(e.getPoint());
        if (e.getClickCount() == 2 && index != -1)
            if (MovePartnerDialog.applyMoveOf(m_dialog))
                m_dialog.onClose();
    }

    private final MovePartnerDialog m_dialog;
}
