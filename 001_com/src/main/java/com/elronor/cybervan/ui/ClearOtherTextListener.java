/*
 * When its item becomes selected, clears the owning user dialog's active-date field and fills the
 * inactive-date field with DateUtil.getCurrentDate; deselection leaves both fields untouched.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.DateUtil;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class ClearOtherTextListener implements ItemListener {
    private final UserDialog owner;

    protected ClearOtherTextListener(UserDialog parent) {
        owner = parent;
    }

    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            UserDialog.getActiveDateField(owner).setText("");
            UserDialog.getInactiveDateField(owner).setText(DateUtil.getCurrentDate());
        }
    }
}
