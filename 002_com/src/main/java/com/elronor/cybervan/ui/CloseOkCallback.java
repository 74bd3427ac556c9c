/*
 * On OK, asks the owning OutboundTrafficFilter for its target pane and reloads it; a cancel leaves
 * everything unchanged.
 */
package com.elronor.cybervan.ui;

class CloseOkCallback implements DialogListener
{

    private final OutboundTrafficFilter owner;

    CloseOkCallback(OutboundTrafficFilter owner)
    {
        this.owner = owner;
    }

    public void receiveOK(BaseDialog dialog)
    {
        this.owner.getTargetPane().reload();
    }

    public void receiveCancel(BaseDialog dialog)
    {
        //Don't care
    }
}
