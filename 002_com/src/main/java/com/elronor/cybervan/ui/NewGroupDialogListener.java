/*
 * Handles OK from the new community dialog by reloading the activator dialog's groups and
 * selecting the entered name; cancel does nothing.
 */
package com.elronor.cybervan.ui;

public class NewGroupDialogListener implements DialogListener {
    protected NewGroupDialogListener(final ActivatorDialog dialog) {
        m_dialog = dialog;
    }

    public void receiveOK(final BaseDialog baseDialog) {
        // Groups are reloaded first, so the new name is already in the group box when it is
        // selected.
        m_dialog.loadGroups();

        final NewCommunityDialog dlg = (NewCommunityDialog) baseDialog;

        ActivatorDialog.getGroupBox(m_dialog).setSelectedItem(dlg.getEnteredName());

        // Tells the partner panes (their shared community combo) to reload the groups.
        PartnerProfilesPane.fireNewGroupChanged();
    }

    public void receiveCancel(final BaseDialog baseDialog) {
    }

    private final ActivatorDialog m_dialog;
}
