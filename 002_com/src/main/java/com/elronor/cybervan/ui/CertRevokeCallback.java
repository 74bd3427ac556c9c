/*
 * Handles the revoke dialog's outcome for one partner document: OK records its 6400 value as the
 * pane's last certificate key, flags the admin frame's certificates pane dirty and reloads the
 * partner list; cancel stores "0" in field 6409, saves the document and then reloads the list.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentPartner;

/**
 * Revokes a certificate.
 */
public class CertRevokeCallback implements DialogListener
{

    private DocumentPartner document;
    private final PartnerPane owner;

    public CertRevokeCallback(PartnerPane owner, DocumentPartner doc)
    {
        this.owner = owner; /*needed for inner class compilation*/
        this.document = doc;
    }

    public void receiveOK(BaseDialog dialog)
    {
        PartnerPane.setLastCertKey(this.owner, this.document.getString(6400));
        PartnerPane.getAdminFrame(this.owner).setCertsPaneDirty(true);
        PartnerPane.reloadPartnerList(this.owner);
    }

    public void receiveCancel(BaseDialog dialog)
    {
        // Roll back our changes.
        this.document.setStringValue(6409, "0");
        this.document.saveDocument();
        PartnerPane.reloadPartnerList(this.owner);
    }
}
