/*
 * Calls the CertificatePane's saveState on every tree selection change; tree selection events
 * carry no adjusting flag, so none are filtered out here.
 */
package com.elronor.cybervan.ui;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

class TreeSelectionMenuListener implements TreeSelectionListener
{

    private final CertificatePane owner;

    TreeSelectionMenuListener(CertificatePane owner)
    {
        this.owner = owner;
    }

    public void valueChanged(TreeSelectionEvent e)
    {
        // Change menus to respond accordingly.
        this.owner.saveState();
    }
}
