/*
 * Behaves the same as TreeRefreshCallback: OK refreshes the owning CertificatePane's view via
 * refreshViewFor, and cancel performs no work at all.
 */
package com.elronor.cybervan.ui;

class TreeReloadCallback implements DialogListener
{

    private final CertificatePane owner;

    TreeReloadCallback(CertificatePane owner)
    {
        this.owner = owner;
    }

    public void receiveOK(BaseDialog dialog)
    {
        CertificatePane.refreshViewFor(this.owner);
    }

    public void receiveCancel(BaseDialog dialog)
    {
        //no need to do anything
    }
}
