package com.elronor.cybervan.ui;

/**
 * DialogListener that remembers the key of the dialog's document and reloads the schedules.
 */
class FolderUpdateCallback implements DialogListener
{

    private final SchedulePane owner;

    FolderUpdateCallback(SchedulePane owner)
    {
        this.owner = owner;
    }

    /**
     * The key from field 10496 is stored before the reload, so it is already set while the
     * schedules reload.
     */
    public void receiveOK(BaseDialog dialog)
    {
        // New folder created, so set this object as the updated one.
        SchedulePane.setPendingSelectionKey(this.owner, dialog.getDocument().getString(10496));
        SchedulePane.reloadSchedulesOf(this.owner);
    }

    public void receiveCancel(BaseDialog dialog)
    {
        // There's no risk of losing state yet, so nothing needs to be done
    }
}
