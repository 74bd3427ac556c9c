package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.BaseDocument;
import com.elronor.cybervan.document.DocumentPartner;

/**
 * Opens the edit dialog for the dialog's document once it has a certificate key.
 */
public class CertFileCallback implements DialogListener
{

    private final PartnerPane owner;

    protected CertFileCallback(PartnerPane owner)
    {
        this.owner = owner; /*needed for inner class compilation*/
    }

    public void receiveOK(BaseDialog dialog)
    {
        // Cast to DocumentPartner, so any other document type fails here.
        BaseDocument doc = (DocumentPartner) dialog.getDocument();
        String certKey = doc.getString(6400);
        // A null or empty certificate key leaves without opening the edit dialog.
        if (certKey == null || certKey.length() == 0)
        {
            return;
        }

        // Show edit dialog
        this.owner.showEditDialog(doc, false);
    }

    public void receiveCancel(BaseDialog dialog)
    {
        // There's no risk of losing state yet, so nothing needs to be done
    }
}
