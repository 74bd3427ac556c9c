/*
 * When its item becomes selected, clears the owning user dialog's inactive-date field and fills
 * the active-date field with DateUtil.getCurrentDate; deselection leaves both fields untouched.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.DateUtil;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class ClearTextOnSelectListener implements ItemListener {
    private final UserDialog owner;

    protected ClearTextOnSelectListener(UserDialog parent) {
        owner = parent;
    }

    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            UserDialog.getInactiveDateField(owner).setText("");
            UserDialog.getActiveDateField(owner).setText(DateUtil.getCurrentDate());
        }
    }
}
