/*
 * Reacts to item changes from the activator dialog's company box and check boxes by comparing the
 * event source with each control in turn. Whatever the source, it then refreshes the dialog's
 * buttons and its refresh button.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Updates the activator dialog's controls when a selection changes.
 */
class ItemStateHandler implements ItemListener
{
    private final ActivatorDialog owner;
    
    ItemStateHandler(ActivatorDialog parent) {
        owner = parent;
    }
    
    public void itemStateChanged(ItemEvent e) {
        Object src = e.getSource();

        if (src == ActivatorDialog.getCompanyBox(owner)) {
            // Clear the saved certificate.
            owner.certificate = null;

            // Reload for the selected company.
            owner.loadCommunities();
        } else if (src == ActivatorDialog.getGetProfileCheckBox(owner)) {
            // The get-profile and set-profile boxes both pass false here, and the partner-profiles
            // box passes true; the box's own selected state is not consulted.
            ActivatorDialog.setControlsEnabledOf(owner, false);
        } else if (src == ActivatorDialog.getSetProfileCheckBox(owner)) {
            ActivatorDialog.setControlsEnabledOf(owner, false);
        } else if (src == ActivatorDialog.getPartnerProfilesCheckBox(owner)) {
            ActivatorDialog.setControlsEnabledOf(owner, true);
        } else if (src == ActivatorDialog.getPollServerCheckBox(owner)) {
            // The poll rate label, field and unit box are enabled exactly while the poll check box
            // is selected.
            boolean enable = ActivatorDialog.getPollServerCheckBox(owner).isSelected();
            ActivatorDialog.getPollRateLabel(owner).setEnabled(enable);
            ActivatorDialog.getPollRateField(owner).setEnabled(enable);
            ActivatorDialog.getPollRateUnitBox(owner).setEnabled(enable);
        }
        ActivatorDialog.refreshButtonsOf(owner);
        ActivatorDialog.refreshRefreshButtonOf(owner);
    }
}
