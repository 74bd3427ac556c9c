package com.elronor.cybervan.ui;

/**
 * A DialogListener for the new community dialog: reloads the communities, selects the new
 * community in the pull-down list and reloads the partner list.
 */
public class CertSelectCallback implements DialogListener
{

    private final PartnerPane owner;

    protected CertSelectCallback(PartnerPane owner)
    {
        this.owner = owner; /*needed for inner class compilation*/
    }

    /**
     * Communities are reloaded before the new name is selected so the combo holds that entry. The
     * certs pane is marked dirty before the partner list reloads.
     */
    public void receiveOK(BaseDialog dialog)
    {
        // Reload the communities of the partner pane
        this.owner.reloadCommunities();

        // The dialog must be a NewCommunityDialog, or the cast fails.
        NewCommunityDialog ncd = (NewCommunityDialog) dialog;

        // Set community to the appropriate node
        PartnerPane.communityCombo.setSelectedItem(ncd.getCommunityName());
        PartnerPane.getAdminFrame(this.owner).setCertsPaneDirty(true);
        PartnerPane.reloadPartnerList(this.owner);
    }

    public void receiveCancel(BaseDialog dialog)
    {
        // No action needed.
    }
}
