/*
 * On OK, clears BatchPartnerWizard's community filter and reloads the partner list of the
 * OpenDialogTask's pane; both OK and cancel end by putting PartnerBaseDialog back into add mode.
 */
package com.elronor.cybervan.ui;

class ConfirmCallback implements DialogListener
{

    private final OpenDialogTask owner;

    ConfirmCallback(OpenDialogTask owner)
    {
        this.owner = owner;
    }

    public void receiveOK(BaseDialog dialog)
    {
        BatchPartnerWizard.setCommunityFilter((String) null);
        PartnerPane.reloadPartnerList(OpenDialogTask.getPane(this.owner));
        PartnerBaseDialog.setAddMode();
    }

    public void receiveCancel(BaseDialog dialog)
    {
        PartnerBaseDialog.setAddMode();
    }
}
