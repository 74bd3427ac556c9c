/*
 * Action listener that opens an upgrade dialog over the version dialog's frame, then refreshes the
 * version dialog's serial number and limits.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
* Shows the search dialog and refreshes the panel afterwards.
*/
class ShowSearchListener implements ActionListener
{
    private final VersionDialog owner;
    ShowSearchListener(VersionDialog owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e)
    {
        UpgradeDialog dialog = new UpgradeDialog(owner.getFrame(), owner);
        dialog.show();
        // These refreshes run after show returns, so they read whatever the upgrade dialog has
        // changed by that point.
        owner.refreshSerialNumberFor(owner);
        owner.refreshLimitsFor(owner);
    }
} // end ShowSearchListener
