package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentPartner;

/**
 * Callback for a certificate add or import: records the certificate key, then either reloads
 * the partner list or refreshes the selected row.
 */
public class CertImportCallback implements DialogListener
{

    private boolean updateRow;
    private final PartnerPane owner;

    public CertImportCallback(PartnerPane owner, boolean updateRow)
    {
        this.owner = owner; /*needed for inner class compilation*/
        this.updateRow = updateRow;
    }

    /**
     * The dialog's document must be a DocumentPartner. The key from field 6400 is stored first
     * because the row refresh reads it back through getLastCertKey.
     */
    public void receiveOK(BaseDialog dialog)
    {
        DocumentPartner doc = (DocumentPartner) dialog.getDocument();
        PartnerPane.setLastCertKey(this.owner, doc.getString(6400));
        // Without updateRow the whole list reloads and the certs pane is marked dirty. With it,
        // only the selected row is refreshed.
        if (!this.updateRow)
        {
            // Reload the whole partner list
            PartnerPane.getAdminFrame(this.owner).setCertsPaneDirty(true);
            PartnerPane.reloadPartnerList(this.owner);
        }
        else
        {
            // Refresh only the selected row
            PartnerPane.refreshRowOf(this.owner, doc, PartnerPane.getLastCertKey(this.owner),
                                     PartnerPane.getPartnerTable(this.owner).getSelectedRow());
        }
    }

    public void receiveCancel(BaseDialog dialog)
    {
        // Nothing should be done on a cancel callback right now.
    }
}
