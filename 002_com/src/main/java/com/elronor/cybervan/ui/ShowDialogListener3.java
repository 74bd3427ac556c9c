/*
 * Opens an add-transaction dialog that lists the partner dialog's inactive transports; its
 * DialogResultHandler uses getOwner to reach this partner dialog and run the chosen transport on
 * OK.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowDialogListener3 implements ActionListener {
    ShowDialogListener3(final PartnerBaseDialog dialog) {
        m_dialog = dialog;
    }

    public void actionPerformed(final ActionEvent actionEvent) {
        final AddTransactionDialog dlg =
                new AddTransactionDialog(m_dialog.getFrame(), m_dialog, PartnerBaseDialog.getInactiveTransports(m_dialog));
        // The handler is set before show so the OK result is handled.
        dlg.setListener(new DialogResultHandler(this, dlg));
        dlg.show();
    }

    static PartnerBaseDialog getOwner(final ShowDialogListener3 outer) {
        return outer.m_dialog;
    }

    private final PartnerBaseDialog m_dialog;
}
