package com.elronor.cybervan.ui;

public class NewGroupDialogListener implements DialogListener {
    protected NewGroupDialogListener(final ActivatorDialog dialog) {
        m_dialog = dialog;
    }

    public void receiveOK(final BaseDialog baseDialog) {
        // Groups reload before selection so the new group's name is in the box.
        m_dialog.loadGroups();

        final NewCommunityDialog dlg = (NewCommunityDialog) baseDialog;

        ActivatorDialog.getGroupBox(m_dialog).setSelectedItem(dlg.getEnteredName());

        // The old value true and new value false always differ, so the event always fires.
        PartnerPane.changeSupport.firePropertyChange("NewGroup", true, false);
    }

    public void receiveCancel(final BaseDialog baseDialog) {
    }

    private final ActivatorDialog m_dialog;
}
