package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.Toolbox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Opens the dialog for creating a new community partner.
 */
class CreateAdminActionListener implements ActionListener
{
    private final ActivatorDialog owner;
    
    CreateAdminActionListener(ActivatorDialog parent) {
        owner = parent;
    }

    public void actionPerformed(ActionEvent e) {

        // Only allowed when the user has access.
        if (owner.hasSecurityDocument()) {

            // Make a new partner.
            DocumentPartner partner =
                new DocumentPartner(Toolbox.getDbConnection());

            if (partner != null) {
                NewCommunityDialog dialog = new NewCommunityDialog(owner, partner);
                // The browser and group box are refreshed only when the dialog returns YES_OPTION.
                if (dialog.showDialog() == JOptionPane.YES_OPTION) {

                    // Refresh the browser and groupbox.
                    owner.refreshBrowser();
                    // The browser is refreshed first so the new community can be selected by name.
                    ActivatorDialog.getGroupBox(owner).setSelectedItem(dialog.getEnteredName());

                    // Signal update to overview pane.
                    PartnerProfilesPane.fireNewGroupChanged();
                }
            } else {
                Dialogs.showMessage(owner, ActivatorDialog.getBundle().getString("PANE_PART_ADMIN_CANT_CREATE_MSG"));
            }
        } else {
            Dialogs.showNoAccessToOptionMessage(owner);
        }
    }
}
