/*
 * Receives the add-transaction dialog's result for the partner dialog that opened it. On OK the
 * chosen type becomes that partner dialog's selected transport, and its execute runs when it is
 * not null. Cancel leaves everything unchanged.
 */
package com.elronor.cybervan.ui;

class DialogResultHandler implements DialogListener {
    DialogResultHandler(final ShowDialogListener3 listener,
                        final AddTransactionDialog dialog) {
        m_listener = listener;
        m_dialog = dialog;
    }

    public void receiveOK(final BaseDialog baseDialog) {
        PartnerBaseDialog.setSelectedTransport(ShowDialogListener3.getOwner(m_listener),
                (AbstractFlagMenuItem) m_dialog.getSelectedType());

        if (PartnerBaseDialog.getSelectedTransport(ShowDialogListener3.getOwner(m_listener)) != null)
            PartnerBaseDialog.getSelectedTransport(ShowDialogListener3.getOwner(m_listener)).execute();
    }

    public void receiveCancel(final BaseDialog baseDialog) {
    }

    private final AddTransactionDialog m_dialog;
    private final ShowDialogListener3 m_listener;
}
