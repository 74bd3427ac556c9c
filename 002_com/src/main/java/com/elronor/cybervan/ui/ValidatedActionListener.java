package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.document.TradingSettings;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.Toolbox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This class checks community access when the user attempts to import partners into a community
 */
public class ValidatedActionListener implements ActionListener
{

    private final PartnerImportDialog dialog;


    protected ValidatedActionListener(PartnerImportDialog dialog)
    {
        this.dialog = dialog;
    }


    public void actionPerformed(ActionEvent e)
    {
        // On failure the dialog stays open and unconfirmed. It is confirmed and closed only after
        // access passes.
        if (!validateAccess())
        {
            // Tell the user the community can't be accessed
            MessageDialogs.showNoCommunityAccessMessage(PartnerPane.getAdminFrame(PartnerImportDialog.getHost(dialog)));
            return;
        }

        // If this goes well, then finish up the dialog
        PartnerImportDialog.setConfirmed(dialog, true);
        dialog.closeDialog();
    }


    /**
     * Also records the result as a side effect. It holds the matched community id, or null when no
     * row matched and the root community was checked instead.
     */
    private boolean validateAccess()
    {
        String communitySel = (String) dialog.communityChooser.getSelectedItem();

        // Look up the community with this name
        DbQuery query = new DbQuery(Toolbox.getDbConnection(), 3072);
        // All rows are loaded, then searched by field 3073 for the selected name.
        query.execute();
        Row row = query.findRow(3073, communitySel);

        // Without a row, fall back to the root community's id
        TradingSettings tradingSettings = new TradingSettings();
        String highRole = (row != null) ? row.getString(3072) : tradingSettings.getRootCommunityId();

        // Nothing is recorded when read access is denied.
        if (!DocumentPartner.canRead(Toolbox.getSecurityDocument(), highRole))
        {
            return false;
        }

        // Save off the resulting id.
        if (row != null)
        {
            PartnerImportDialog.setResult(dialog, highRole);
        }
        else
        {
            // Clear the result.
            PartnerImportDialog.setResult(dialog, null);
        }

        return true;
    }
}
