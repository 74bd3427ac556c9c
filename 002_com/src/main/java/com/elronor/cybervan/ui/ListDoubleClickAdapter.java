/*
 * On a double-click in a non-empty transport list, the list's selected value becomes the dialog's
 * selected transport and is executed; every other click count goes to onSingleClick.
 */
package com.elronor.cybervan.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * An adapter to detect double-clicks used to select transports.
 */
class ListDoubleClickAdapter extends MouseAdapter {
    ListDoubleClickAdapter(final PartnerBaseDialog dialog) {
        m_dialog = dialog;
    }

    public void mouseClicked(final MouseEvent e) {
        final int index = PartnerBaseDialog.getList(m_dialog).locationToIndex(e.getPoint());

        if (e.getClickCount() == 2) {
            if (index != -1) {
                // The transport comes from the list's current selection; the clicked index only
                // rules out an empty list.
                PartnerBaseDialog.setSelectedTransport(m_dialog,
                        (AbstractFlagMenuItem) PartnerBaseDialog.getList(m_dialog).getSelectedValue());
                PartnerBaseDialog.getSelectedTransport(m_dialog).execute();
            }
        } else
            PartnerBaseDialog.onSingleClick(m_dialog);
    }

    private final PartnerBaseDialog m_dialog;
}
