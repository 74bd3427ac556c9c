/*
 * When its item becomes selected, enables the owning user dialog's company list; a deselection
 * event leaves the list's enabled state unchanged.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class EnableWhenSelectedListener implements ItemListener {
    private final UserDialog owner;

    protected EnableWhenSelectedListener(UserDialog parent) {
        owner = parent;
    }

    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED)
            UserDialog.getCompanyList(owner).setEnabled(true);
    }
}
