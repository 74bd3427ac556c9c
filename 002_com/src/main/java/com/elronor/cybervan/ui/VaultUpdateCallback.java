package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.DbHelper;

/**
 * Callback for the company import dialog: stores the file name, creates the record and reloads the records.
 */

class VaultUpdateCallback implements DialogListener
{

    private final ImportCompanyDialog importDialog;
    private final ServerPane owner;

    VaultUpdateCallback(ServerPane owner, ImportCompanyDialog importDialog)
    {
        this.owner = owner; /*needed for inner class compilation*/
        this.importDialog = importDialog;
    }

    /**
     * Uses the file name held by importDialog, not the dialog argument. The name is stored before
     * the record is created, and the certs pane is marked dirty before the records reload.
     */
    public void receiveOK(BaseDialog dialog)
    {
        ServerPane.setFileNameOf(this.owner, this.importDialog.getFileName());

        DbHelper.addDocument(ServerPane.getKeyOf(this.owner));
        ServerPane.getFrame(this.owner).setCertificatesPaneDirty(true);

        ServerPane.refreshRows(this.owner);
    }

    public void receiveCancel(BaseDialog dialog)
    {
        // No need to update anything.
    }
}
