/*
 * On OK, refreshes the owning CertificatePane's view through CertificatePane.refreshViewFor; a
 * cancel leaves the pane untouched, so nothing is redrawn.
 */
package com.elronor.cybervan.ui;

class TreeRefreshCallback implements DialogListener
{

    private final CertificatePane owner;

    TreeRefreshCallback(CertificatePane owner)
    {
        this.owner = owner;
    }

    public void receiveOK(BaseDialog dialog)
    {
        CertificatePane.refreshViewFor(this.owner);
    }

    public void receiveCancel(BaseDialog dialog)
    {
        // no need to do anything
    }
}
