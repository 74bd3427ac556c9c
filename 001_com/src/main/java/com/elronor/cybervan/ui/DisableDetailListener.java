/*
 * When its item becomes selected, disables the owning user dialog's community list; a deselection
 * event leaves the list's enabled state unchanged.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class DisableDetailListener implements ItemListener {
    private final UserDialog owner;

    protected DisableDetailListener(UserDialog parent) {
        owner = parent;
    }

    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED)
            UserDialog.getCommunityList(owner).setEnabled(false);
    }
}
