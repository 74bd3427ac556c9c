/*
 * Opens the new community dialog from the activator dialog, but first checks hasAccess and shows a
 * no-access message when it is false. The new dialog edits a fresh DocumentPartner built on the
 * shared database connection, and NewGroupDialogListener handles its OK result.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.Toolbox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewGroupActionListener implements ActionListener {
    NewGroupActionListener(final ActivatorDialog dialog) {
        m_dialog = dialog;
    }

    public void actionPerformed(final ActionEvent actionEvent) {
        if (!m_dialog.hasAccess()) {
            MessageDialogs.showNoOptionAccessMessage(m_dialog);
        } else {
            final DocumentPartner documentPartner = new DocumentPartner(Toolbox.getDbConnection());

            if (documentPartner != null) {
                final BaseDialog dialog =
                        new NewCommunityDialog(m_dialog, documentPartner);
                // The listener is attached before show so that it receives the OK or cancel
                // result.
                dialog.setListener(new NewGroupDialogListener(m_dialog));
                dialog.show();
            } else {
                MessageDialogs.showMessage(m_dialog,
                        ActivatorDialog.getBundle().getString("PANE_PART_ADMIN_CANT_CREATE_MSG")); //$NON-NLS-1$
            }
        }
    }

    private final ActivatorDialog m_dialog;
}
